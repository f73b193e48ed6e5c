/*
 * Room database holding the four film tables at schema version 1, with no exported schema file.
 * One DAO serves all four tables.
 */
package com.ralvelio.filmsearchapp.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.ralvelio.filmsearchapp.data.dao.CachedFilmsDao
import com.ralvelio.filmsearchapp.data.entity.FavoriteTmdbFilm
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.data.entity.ViewedTmdbFilm
import com.ralvelio.filmsearchapp.data.entity.WatchLaterTmdbFilm

@Database(
    entities = [TmdbFilm::class, FavoriteTmdbFilm::class, ViewedTmdbFilm::class, WatchLaterTmdbFilm::class],
    version = 1,
    exportSchema = false
)
abstract class CachedFilmsDatabase : RoomDatabase() {
    /**
     * Room supplies the implementation, and callers reach every table through the returned DAO.
     */
    abstract fun getCachedFilmsDao(): CachedFilmsDao
}
