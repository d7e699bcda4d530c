/*
 * Offers an idle instance, with no message or throwable, through the static idle() factory.
 */
package app.data.state;

public class ThrowableState<T> {
    private ThrowableState(LoadState state, String message, Throwable throwable) {
    }

    public static ThrowableState idle() {
        return new ThrowableState<>(LoadState.IDLE, null, null);
    }

}
