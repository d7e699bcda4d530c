/*
 * Room database exposing song and cache DAOs through one lazily built, process-wide instance.
 */
package com.cyraren.lagusleep.data.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.CacheDao
import app.data.dao.SongDao

public abstract class SongRoomDb : RoomDatabase() {
    public abstract fun songDao(): SongDao?
    public abstract fun cacheDao(): CacheDao?

    companion object {
        @Volatile
        private var instance: SongRoomDb? = null

        fun getInstance(context: Context) : SongRoomDb? {
            if (instance == null) {
                synchronized(SongRoomDb::class.java) {
                    if (instance == null) {
                        // The second check under the lock means two racing threads build only one
                        // database. The application context holds no activity alive, and a schema
                        // version change without a migration drops the stored data.
                        instance = Room.databaseBuilder(
                            context.getApplicationContext(),
                            SongRoomDb::class.java, "song_db"
                        ).fallbackToDestructiveMigration().build()
                    }
                }
            }
            return instance
        }
    }
}
