package app.data.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.cyraren.lagusleep.data.model.Song;
import java.util.ArrayList;
import java.util.List;

/**
 * CacheDao on the queue table Song. The row reader and binder are shared with SongDao_Impl,
 * since FavoriteSong has the same columns.
 */
public final class CacheDao_Impl implements CacheDao {
  /**
   * Shared with SongDao_Impl. nullif(?, 0) turns a position of 0 into NULL, so a new row gets its
   * id from SQLite, while a non-zero position replaces the row with that id.
   */
  static final String COLUMNS = "(`id`,`songId`,`title`,`data`,`duration`,`albumId`,`artistId`,`albumName`,`artistName`,`trackNumber`,`year`,`dateModified`,`isOffline`,`isSound`,`plaCount`,`favoriteCount`,`itemId`,`thumb`,`share`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Song> __insertionAdapterOfSong;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public CacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSong = new EntityInsertionAdapter<Song>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Song` " + COLUMNS;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Song value) {
        bindSong(stmt, value);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Song";
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Song WHERE itemId = ?";
      }
    };
  }

  /**
   * Parameter order must match COLUMNS: position goes to id, path to data, isLocal to isOffline,
   * isRemote to isSound, play count to plaCount, mediaId to itemId and imageUrl to thumb.
   */
  static void bindSong(SupportSQLiteStatement stmt, Song value) {
    stmt.bindLong(1, value.getPosition());
    stmt.bindLong(2, value.getSongId());
    if (value.getTitle() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getTitle());
    }
    // Path, mediaId, imageUrl and share must be non-null; only title, album name and artist may be
    // null.
    stmt.bindString(4, value.getPath());
    stmt.bindLong(5, value.getDuration());
    stmt.bindLong(6, value.getAlbumId());
    stmt.bindLong(7, value.getArtistId());
    if (value.getAlbumName() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getAlbumName());
    }
    if (value.getArtist() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getArtist());
    }
    stmt.bindLong(10, value.getTrackNumber());
    stmt.bindLong(11, value.getYear());
    stmt.bindLong(12, value.getDateModified());
    stmt.bindLong(13, value.isLocal() ? 1 : 0);
    stmt.bindLong(14, value.isRemote() ? 1 : 0);
    stmt.bindLong(15, value.getPlayCount());
    stmt.bindLong(16, value.getFavoriteCount());
    stmt.bindString(17, value.getMediaId());
    stmt.bindString(18, value.getImageUrl());
    stmt.bindString(19, value.getShare());
  }

  /**
   * Columns are looked up by name, so their order in the table does not matter; id is not a
   * constructor argument and is set afterwards as the position.
   */
  static Song readSong(Cursor cursor) {
    final Song _item = new Song(
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "songId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "trackNumber")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "year")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "duration")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "data")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "dateModified")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "albumId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "albumName")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "artistId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "artistName")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "itemId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "thumb")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "plaCount")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "favoriteCount")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isOffline")) != 0,
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isSound")) != 0,
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "share")));
    _item.setPosition(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")));
    return _item;
  }

  @Override
  public long insert(final Song song) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id; with REPLACE, a row clashing on a key or unique index is deleted
      // before the new one goes in.
      long _result = __insertionAdapterOfSong.insertAndReturnId(song);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Song> songs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: either every song is stored or none is.
      __insertionAdapterOfSong.insert(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in finally, after the transaction ends, even when the
    // delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // id must be non-null; bindString takes no null.
    _stmt.bindString(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Song getSongById(final String id) {
    // When several rows share an itemId, which one comes back is not defined.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Song WHERE itemId = ? LIMIT 1", 1);
    _statement.bindString(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? readSong(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Song> getAllSongs() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Song", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Rows come in the order SQLite returns them; an empty table gives an empty list.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readSong(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
