/*
 * Bundles the song, artist and album lists from one search into a single holder made through of().
 * The three lists are stored as passed, with no copy, so a null argument stays null and later
 * changes to a passed list show through.
 */
package app.data.state;

import com.cyraren.lagusleep.data.model.Album;
import com.cyraren.lagusleep.data.model.Artist;
import com.cyraren.lagusleep.data.model.Song;

import java.util.List;

public class SearchResult {
    public final List<Song> songs;
    public final List<Artist> artists;
    public final List<Album> albums;

    private SearchResult(List<Song> songs, List<Artist> artists, List<Album> albums) {
        this.songs = songs;
        this.artists = artists;
        this.albums = albums;
    }

    public static SearchResult of(List<Song> songs, List<Artist> artists, List<Album> albums) {
        return new SearchResult(songs, artists, albums);
    }

}
