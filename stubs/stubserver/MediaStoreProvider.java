// Stand-in for Android's media provider ("media" authority, absent under Robolectric): audio rows and their genres in SQLite.
package stubserver;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * content://media/{volume}/audio/media[/id], .../audio/genres[/id], .../audio/genres/{id}/members, one store for both
 * volumes (under Robolectric the storage folder lies outside /storage, so getContentUriForPath names "internal" for the
 * app's own files). Album, artist and genre ids come from the names, as the real provider derives them; register with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1, MEDIA_ID = 2, GENRES = 3, GENRE_ID = 4, MEMBERS = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#", GENRE_ID);
        MATCHER.addURI("media", "*/audio/genres/#/members", MEMBERS);
    }

    /**
     * The *_key columns here are just the lower-cased names, while the real provider stores
     * collation keys from Audio.keyFor.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " _display_name TEXT, mime_type TEXT, _size INTEGER, is_music INTEGER DEFAULT 1, duration INTEGER,"
                    + " artist TEXT DEFAULT '<unknown>', album TEXT DEFAULT '<unknown>', genre TEXT, year INTEGER,"
                    + " track INTEGER DEFAULT 0, date_added INTEGER DEFAULT (strftime('%s','now')),"
                    + " date_modified INTEGER DEFAULT (strftime('%s','now')))",
            "CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE TRIGGER files_names AFTER INSERT ON files BEGIN"
                    + " INSERT OR IGNORE INTO albums(name) VALUES (new.album);"
                    + " INSERT OR IGNORE INTO artists(name) VALUES (new.artist);"
                    + " INSERT OR IGNORE INTO genres(name) SELECT new.genre WHERE new.genre IS NOT NULL; END",
            "CREATE TRIGGER files_renames AFTER UPDATE ON files BEGIN"
                    + " INSERT OR IGNORE INTO albums(name) VALUES (new.album);"
                    + " INSERT OR IGNORE INTO artists(name) VALUES (new.artist);"
                    + " INSERT OR IGNORE INTO genres(name) SELECT new.genre WHERE new.genre IS NOT NULL; END",
            "CREATE VIEW audio AS SELECT f.*, al._id AS album_id, ar._id AS artist_id, g._id AS genre_id,"
                    + " lower(f.title) AS title_key, lower(f.album) AS album_key, lower(f.artist) AS artist_key"
                    + " FROM files f LEFT JOIN albums al ON al.name = f.album LEFT JOIN artists ar ON ar.name = f.artist"
                    + " LEFT JOIN genres g ON g.name = f.genre",
            "CREATE VIEW genre_list AS SELECT _id, name, lower(name) AS name_key FROM genres",
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database is in memory, so every row is lost with this provider instance, unlike the
        // device's store.
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) db.execSQL(sql);
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) return null;
        List<String> args = new ArrayList<>();
        String where = where(uri, match, selection, selectionArgs, args);
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection))
                + " FROM " + (match == GENRES || match == GENRE_ID ? "genre_list" : "audio")
                + (where.isEmpty() ? "" : " WHERE " + where)
                + (sortOrder == null || sortOrder.isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != MEDIA) throw new UnsupportedOperationException("insert " + uri);
        Uri row = ContentUris.withAppendedId(uri, db.insertOrThrow("files", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != MEDIA && match != MEDIA_ID) throw new UnsupportedOperationException("update " + uri);
        List<String> args = new ArrayList<>();
        String where = where(uri, match, selection, selectionArgs, args);
        int n = db.update("files", values, "_id IN (SELECT _id FROM audio" + (where.isEmpty() ? "" : " WHERE " + where) + ")",
                args.toArray(new String[0]));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        List<String> args = new ArrayList<>();
        String where = where(uri, match, selection, selectionArgs, args);
        int n;
        if (match == MEDIA || match == MEDIA_ID) {
            n = db.delete("files", "_id IN (SELECT _id FROM audio" + (where.isEmpty() ? "" : " WHERE " + where) + ")",
                    args.toArray(new String[0]));
        } else if (match == GENRES || match == GENRE_ID) {
            n = db.delete("genres", "_id IN (SELECT _id FROM genre_list" + (where.isEmpty() ? "" : " WHERE " + where) + ")",
                    args.toArray(new String[0]));
        } else {
            throw new UnsupportedOperationException("delete " + uri);
        }
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MEDIA:
            case MEMBERS:
                return "vnd.android.cursor.dir/audio";
            case MEDIA_ID:
                return "vnd.android.cursor.item/audio";
            case GENRES:
                return "vnd.android.cursor.dir/genre";
            case GENRE_ID:
                return "vnd.android.cursor.item/genre";
            default:
                return null;
        }
    }

    @Override
    public void shutdown() {
        db.close();
    }

    /** The caller's selection plus what the URI names: row id, genre of the members. */
    private static String where(Uri uri, int match, String selection, String[] selectionArgs, List<String> args) {
        List<String> parts = new ArrayList<>();
        List<String> segments = uri.getPathSegments();
        if (match == MEDIA_ID || match == GENRE_ID) {
            parts.add("_id = ?");
            args.add(segments.get(3));
        }
        if (match == MEMBERS) {
            parts.add("genre_id = ?");
            args.add(segments.get(3));
        }
        if (selection != null && !selection.trim().isEmpty()) {
            parts.add("(" + selection + ")");
            if (selectionArgs != null) java.util.Collections.addAll(args, selectionArgs);
        }
        return String.join(" AND ", parts);
    }
}
