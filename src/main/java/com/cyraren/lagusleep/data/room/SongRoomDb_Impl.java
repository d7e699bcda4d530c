/*
 * Connects the abstract SongRoomDb to SQLite through Room by building an open helper whose
 * callback creates, drops and checks the Song and FavoriteSong tables. The RoomDatabase base class
 * calls createOpenHelper during setup, and the delegate's hooks then run as the file is created,
 * opened or checked after a migration. onOpen stores the live database in mDatabase and starts
 * invalidation tracking before user callbacks run. Each DAO is built lazily on first request and
 * shared for the life of this object. clearAllTables empties both tables in one transaction and
 * then compacts the file.
 */
package com.cyraren.lagusleep.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class SongRoomDb_Impl extends SongRoomDb {
  /**
   * Volatile, so a thread that takes the unlocked fast path in songDao() still sees a fully
   * constructed object written by another thread.
   */
  private volatile app.data.dao.SongDao songDao;

  private volatile app.data.dao.CacheDao cacheDao;

  @Override
  public app.data.dao.SongDao songDao() {
    if (songDao != null) {
      return songDao;
    } else {
      synchronized(this) {
        // Second null check under the lock: two threads that both saw null on the fast path would
        // otherwise each build a SongDao_Impl, and one caller would keep a different instance.
        if(songDao == null) {
          songDao = new app.data.dao.SongDao_Impl(this);
        }
        return songDao;
      }
    }
  }

  /**
   * Same lazy pattern as songDao.
   */
  @Override
  public app.data.dao.CacheDao cacheDao() {
    if (cacheDao != null) {
      return cacheDao;
    } else {
      synchronized(this) {
        if(cacheDao == null) {
          cacheDao = new app.data.dao.CacheDao_Impl(this);
        }
        return cacheDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only writes to the tables named here reach the invalidation tracker, so a new entity table
    // has to be added to this list for its observers to be notified.
    return new InvalidationTracker(this, "Song","FavoriteSong");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version is 1; raising it needs a migration in the configuration, or the destructive
    // path in dropAllTables that drops both tables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and nullability must match the Song description in
        // validateMigration; of the 19 columns only title, albumName and artistName may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Song` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` INTEGER NOT NULL, `title` TEXT, `data` TEXT NOT NULL, `duration` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `artistId` INTEGER NOT NULL, `albumName` TEXT, `artistName` TEXT, `trackNumber` INTEGER NOT NULL, `year` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `isOffline` INTEGER NOT NULL, `isSound` INTEGER NOT NULL, `plaCount` INTEGER NOT NULL, `favoriteCount` INTEGER NOT NULL, `itemId` TEXT NOT NULL, `thumb` TEXT NOT NULL, `share` TEXT NOT NULL)");
        // FavoriteSong has the same 19 columns as Song and differs only by the unique index
        // created next.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteSong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` INTEGER NOT NULL, `title` TEXT, `data` TEXT NOT NULL, `duration` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `artistId` INTEGER NOT NULL, `albumName` TEXT, `artistName` TEXT, `trackNumber` INTEGER NOT NULL, `year` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `isOffline` INTEGER NOT NULL, `isSound` INTEGER NOT NULL, `plaCount` INTEGER NOT NULL, `favoriteCount` INTEGER NOT NULL, `itemId` TEXT NOT NULL, `thumb` TEXT NOT NULL, `share` TEXT NOT NULL)");
        // Unique over the pair (data, itemId), so a second favourite row with the same pair fails
        // unless the insert uses an ignore or replace conflict strategy. Without IF NOT EXISTS,
        // this statement only succeeds when the index does not exist yet.
        _db.execSQL("CREATE UNIQUE INDEX `index_FavoriteSong_data_itemId` ON `FavoriteSong` (`data`, `itemId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the first hash string passed to RoomOpenHelper below, which
        // compares the two when the database is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"54f0e12dbcc35830bf830fe8bfcaa548\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; the row in room_master_table stays and is
        // overwritten by the INSERT OR REPLACE in createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `Song`");
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteSong`");
      }

      // Runs only when the file is first created, after the tables are made, passing the new
      // database to each callback in mCallbacks; a null mCallbacks is skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (SongRoomDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SongRoomDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SongRoomDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The database is stored before any callback in mCallbacks runs, so the callbacks can already use it
      // through this instance.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        SongRoomDb_Impl.this.mDatabase = _db;
        SongRoomDb_Impl.this.internalInitInvalidationTracker(_db);
        if (SongRoomDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SongRoomDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SongRoomDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Describes the expected shape of Song for comparison with what TableInfo.read finds on
        // disk. In each Column the boolean is notNull and the last number is the primary-key
        // position: 1 for id, 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsSong = new HashMap<String, TableInfo.Column>(19);
        _columnsSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSong.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0));
        _columnsSong.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSong.put("data", new TableInfo.Column("data", "TEXT", true, 0));
        _columnsSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsSong.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0));
        _columnsSong.put("artistId", new TableInfo.Column("artistId", "INTEGER", true, 0));
        _columnsSong.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0));
        _columnsSong.put("artistName", new TableInfo.Column("artistName", "TEXT", false, 0));
        _columnsSong.put("trackNumber", new TableInfo.Column("trackNumber", "INTEGER", true, 0));
        _columnsSong.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsSong.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0));
        _columnsSong.put("isOffline", new TableInfo.Column("isOffline", "INTEGER", true, 0));
        _columnsSong.put("isSound", new TableInfo.Column("isSound", "INTEGER", true, 0));
        _columnsSong.put("plaCount", new TableInfo.Column("plaCount", "INTEGER", true, 0));
        _columnsSong.put("favoriteCount", new TableInfo.Column("favoriteCount", "INTEGER", true, 0));
        _columnsSong.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0));
        _columnsSong.put("thumb", new TableInfo.Column("thumb", "TEXT", true, 0));
        _columnsSong.put("share", new TableInfo.Column("share", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSong = new HashSet<TableInfo.ForeignKey>(0);
        // Song declares no indices, so an index added to it by a migration makes the comparison
        // below fail.
        final HashSet<TableInfo.Index> _indicesSong = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSong = new TableInfo("Song", _columnsSong, _foreignKeysSong, _indicesSong);
        final TableInfo _existingSong = TableInfo.read(_db, "Song");
        // Any difference in columns, foreign keys or indices throws with both descriptions, which
        // stops the open instead of running on a schema the DAOs don't expect.
        if (! _infoSong.equals(_existingSong)) {
          throw new IllegalStateException("Migration didn't properly handle Song(com.cyraren.lagusleep.data.model.Song).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
        final HashMap<String, TableInfo.Column> _columnsFavoriteSong = new HashMap<String, TableInfo.Column>(19);
        _columnsFavoriteSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavoriteSong.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0));
        _columnsFavoriteSong.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsFavoriteSong.put("data", new TableInfo.Column("data", "TEXT", true, 0));
        _columnsFavoriteSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsFavoriteSong.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0));
        _columnsFavoriteSong.put("artistId", new TableInfo.Column("artistId", "INTEGER", true, 0));
        _columnsFavoriteSong.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0));
        _columnsFavoriteSong.put("artistName", new TableInfo.Column("artistName", "TEXT", false, 0));
        _columnsFavoriteSong.put("trackNumber", new TableInfo.Column("trackNumber", "INTEGER", true, 0));
        _columnsFavoriteSong.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsFavoriteSong.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0));
        _columnsFavoriteSong.put("isOffline", new TableInfo.Column("isOffline", "INTEGER", true, 0));
        _columnsFavoriteSong.put("isSound", new TableInfo.Column("isSound", "INTEGER", true, 0));
        _columnsFavoriteSong.put("plaCount", new TableInfo.Column("plaCount", "INTEGER", true, 0));
        _columnsFavoriteSong.put("favoriteCount", new TableInfo.Column("favoriteCount", "INTEGER", true, 0));
        _columnsFavoriteSong.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0));
        _columnsFavoriteSong.put("thumb", new TableInfo.Column("thumb", "TEXT", true, 0));
        _columnsFavoriteSong.put("share", new TableInfo.Column("share", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteSong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteSong = new HashSet<TableInfo.Index>(1);
        // The index name, uniqueness flag and column order must match the CREATE UNIQUE INDEX
        // statement in createAllTables exactly, or a correctly migrated file still fails this
        // check.
        _indicesFavoriteSong.add(new TableInfo.Index("index_FavoriteSong_data_itemId", true, Arrays.asList("data", "itemId")));
        final TableInfo _infoFavoriteSong = new TableInfo("FavoriteSong", _columnsFavoriteSong, _foreignKeysFavoriteSong, _indicesFavoriteSong);
        final TableInfo _existingFavoriteSong = TableInfo.read(_db, "FavoriteSong");
        if (! _infoFavoriteSong.equals(_existingFavoriteSong)) {
          throw new IllegalStateException("Migration didn't properly handle FavoriteSong(com.cyraren.lagusleep.data.model.FavoriteSong).\n"
                  + " Expected:\n" + _infoFavoriteSong + "\n"
                  + " Found:\n" + _existingFavoriteSong);
        }
      }
    }, "54f0e12dbcc35830bf830fe8bfcaa548", "90ea527ec8999cc7cc2f0a83df15b6ee");
    // The name given by config.name is passed through unchanged to the helper built by the factory
    // config.sqliteOpenHelperFactory.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory from the configuration picks the SQLite implementation; the base class keeps the
    // returned helper and opens the database through it, which is when the callback above runs.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries,
    // because the deletes and VACUUM below can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs commit together or not at all: if the second one throws, endTransaction rolls
      // back the first.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Song`");
      _db.execSQL("DELETE FROM `FavoriteSong`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so it follows endTransaction even when a delete failed. The FULL
      // checkpoint moves write-ahead-log content into the main file before VACUUM. The cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while an outer transaction is still
      // open on this connection, for example when clearAllTables is called from within another
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
