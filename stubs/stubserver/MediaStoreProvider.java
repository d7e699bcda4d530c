// Stand-in for Android's media provider ("media" authority, absent under Robolectric): audio rows and their genres in SQLite (sqlite-jdbc).
package stubserver;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * content://media/{volume}/audio/media[/id], .../audio/genres[/id], .../audio/genres/{id}/members. Album, artist and
 * genre ids come from the names, as the real provider derives them; register with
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

    private static final String[] SCHEMA = {
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT, title TEXT,"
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

    private Connection db;

    @Override
    public boolean onCreate() {
        try {
            Driver driver = (Driver) Class.forName("org.sqlite.JDBC").getDeclaredConstructor().newInstance();
            db = driver.connect("jdbc:sqlite::memory:", new Properties());
            try (Statement s = db.createStatement()) {
                for (String sql : SCHEMA) s.execute(sql);
            }
            return true;
        } catch (Exception e) {
            throw new IllegalStateException("media provider stand-in needs org.xerial:sqlite-jdbc", e);
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == -1) return null;
        List<Object> args = new ArrayList<>();
        String where = where(uri, match, selection, selectionArgs, args);
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection))
                + " FROM " + (match == GENRES || match == GENRE_ID ? "genre_list" : "audio")
                + (where.isEmpty() ? "" : " WHERE " + where)
                + (sortOrder == null || sortOrder.isEmpty() ? "" : " ORDER BY " + sortOrder);
        try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
            int n = rs.getMetaData().getColumnCount();
            String[] columns = new String[n];
            for (int i = 0; i < n; i++) columns[i] = rs.getMetaData().getColumnLabel(i + 1);
            MatrixCursor cursor = new MatrixCursor(columns);
            while (rs.next()) {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++) row[i] = rs.getObject(i + 1);
                cursor.addRow(row);
            }
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch (SQLException e) {
            throw new IllegalArgumentException(e.getMessage() + " in " + sql, e);
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != MEDIA) throw new UnsupportedOperationException("insert " + uri);
        List<String> names = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        names.add("volume");
        args.add(uri.getPathSegments().get(0));
        for (String key : values.keySet()) {
            names.add(key);
            args.add(values.get(key));
        }
        String sql = "INSERT INTO files (" + String.join(", ", names) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(names.size(), "?")) + ")";
        try (PreparedStatement st = prepare(sql, args)) {
            st.executeUpdate();
            try (Statement s = db.createStatement(); ResultSet rs = s.executeQuery("SELECT last_insert_rowid()")) {
                rs.next();
                Uri row = ContentUris.withAppendedId(uri, rs.getLong(1));
                getContext().getContentResolver().notifyChange(row, null);
                return row;
            }
        } catch (SQLException e) {
            throw new IllegalArgumentException(e.getMessage() + " in " + sql, e);
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != MEDIA && match != MEDIA_ID) throw new UnsupportedOperationException("update " + uri);
        List<String> sets = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (String key : values.keySet()) {
            sets.add(key + " = ?");
            args.add(values.get(key));
        }
        String where = where(uri, match, selection, selectionArgs, args);
        return change(uri, "UPDATE files SET " + String.join(", ", sets)
                + " WHERE _id IN (SELECT _id FROM audio" + (where.isEmpty() ? "" : " WHERE " + where) + ")", args);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        List<Object> args = new ArrayList<>();
        String where = where(uri, match, selection, selectionArgs, args);
        String sql;
        if (match == MEDIA || match == MEDIA_ID) {
            sql = "DELETE FROM files WHERE _id IN (SELECT _id FROM audio" + (where.isEmpty() ? "" : " WHERE " + where) + ")";
        } else if (match == GENRES || match == GENRE_ID) {
            sql = "DELETE FROM genres WHERE _id IN (SELECT _id FROM genre_list" + (where.isEmpty() ? "" : " WHERE " + where) + ")";
        } else {
            throw new UnsupportedOperationException("delete " + uri);
        }
        return change(uri, sql, args);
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
        try {
            db.close();
        } catch (SQLException ignored) {
        }
    }

    /** The caller's selection plus what the URI names: volume, row id, genre of the members. */
    private static String where(Uri uri, int match, String selection, String[] selectionArgs, List<Object> args) {
        List<String> parts = new ArrayList<>();
        List<String> segments = uri.getPathSegments();
        if (match == MEDIA || match == MEDIA_ID || match == MEMBERS) {
            parts.add("volume = ?");
            args.add(segments.get(0));
        }
        if (match == MEDIA_ID || match == GENRE_ID) {
            parts.add("_id = ?");
            args.add(Long.parseLong(segments.get(3)));
        }
        if (match == MEMBERS) {
            parts.add("genre_id = ?");
            args.add(Long.parseLong(segments.get(3)));
        }
        if (selection != null && !selection.trim().isEmpty()) {
            parts.add("(" + selection + ")");
            if (selectionArgs != null) java.util.Collections.addAll(args, (Object[]) selectionArgs);
        }
        return String.join(" AND ", parts);
    }

    private int change(Uri uri, String sql, List<Object> args) {
        try (PreparedStatement st = prepare(sql, args)) {
            int n = st.executeUpdate();
            if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
            return n;
        } catch (SQLException e) {
            throw new IllegalArgumentException(e.getMessage() + " in " + sql, e);
        }
    }

    private PreparedStatement prepare(String sql, List<Object> args) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < args.size(); i++) st.setObject(i + 1, args.get(i));
        return st;
    }
}
