/*
 * Pairs a LoadState with an optional song list, built only through static factories. ofState, idle
 * and error pass a null list with page and pages both 1, while of forwards whatever the caller
 * gives; only state and songs can be read back.
 */
package app.data.state;

import com.cyraren.lagusleep.data.model.Song;

import java.util.List;

public class SongListState {
    public final LoadState state;
    public final List<Song> songs;

    private SongListState(LoadState state, List<Song> songs, int page, int pages) {
        this.state = state;
        this.songs = songs;
    }

    public static SongListState ofState(LoadState state) {
        return new SongListState(state, null, 1, 1);
    }

    public static SongListState idle() {
        return new SongListState(LoadState.IDLE, null, 1, 1);
    }

    public static SongListState of(LoadState state, List<Song> items, int page, int pages) {
        return new SongListState(state, items, page, pages);
    }

    public static SongListState error() {
        return new SongListState(LoadState.ERROR, null, 1, 1);
    }
}
