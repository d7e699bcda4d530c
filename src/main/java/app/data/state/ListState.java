/*
 * Pairs a LoadState with an optional MediaItem list, built only through the static factories.
 * ofState, idle and error all leave items null and only ofStateAndList sets it, so readers must
 * null-check items before iterating.
 */
package app.data.state;

import com.cyraren.lagusleep.data.model.MediaItem;

import java.util.List;

public class ListState {
    public final LoadState state;
    public final List<MediaItem> items;

    private ListState(LoadState state, List<MediaItem> items) {
        this.state = state;
        this.items = items;
    }

    public static ListState ofState(LoadState state) {
        return new ListState(state, null);
    }

    public static ListState idle() {
        return new ListState(LoadState.IDLE, null);
    }

    public static ListState ofStateAndList(LoadState state, List<MediaItem> items) {
        return new ListState(state, items);
    }

    public static ListState error() {
        return new ListState(LoadState.ERROR, null);
    }
}
