package app.data.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.cyraren.lagusleep.data.model.FavoriteSong;
import com.cyraren.lagusleep.data.model.Song;
import java.util.ArrayList;
import java.util.List;

/**
 * SongDao on the favourites table FavoriteSong. Liking a song again replaces its row, through the
 * unique index on (data, itemId).
 */
public final class SongDao_Impl implements SongDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteSong> __insertionAdapterOfFavoriteSong;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public SongDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteSong = new EntityInsertionAdapter<FavoriteSong>(__db) {
      @Override
      public String createQuery() {
        // Same columns and binder as the Song table, so a position of 0 still lets SQLite assign
        // the id.
        return "INSERT OR REPLACE INTO `FavoriteSong` " + CacheDao_Impl.COLUMNS;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteSong value) {
        CacheDao_Impl.bindSong(stmt, value);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FavoriteSong WHERE itemId = ?";
      }
    };
  }

  /**
   * The position is copied from the row's id onto the FavoriteSong explicitly.
   */
  private static FavoriteSong readFavorite(Cursor cursor) {
    final Song _song = CacheDao_Impl.readSong(cursor);
    final FavoriteSong _item = new FavoriteSong(_song);
    _item.setPosition(_song.getPosition());
    return _item;
  }

  @Override
  public long insert(final FavoriteSong song) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFavoriteSong.insertAndReturnId(song);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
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
  public FavoriteSong getFavoriteById(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteSong WHERE itemId = ? LIMIT 1", 1);
    // A null id binds NULL, and itemId = NULL never matches, so the result is null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? readFavorite(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FavoriteSong> getAllFavorites() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteSong", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table gives an empty list.
      final List<FavoriteSong> _result = new ArrayList<FavoriteSong>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readFavorite(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
