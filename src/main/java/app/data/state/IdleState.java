/*
 * Supplies a ready-made idle marker through the static idle() factory; the constructor is private.
 */
package app.data.state;

import java.util.List;

public class IdleState {
    private IdleState(LoadState state, List<String> list) {}

    public static IdleState idle() {
        return new IdleState(LoadState.IDLE, null);
    }

}
