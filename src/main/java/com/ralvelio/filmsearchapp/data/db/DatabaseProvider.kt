package com.ralvelio.filmsearchapp.data.db

import android.app.Application
import androidx.room.Room

/**
 * Each call builds a new database object over the same cached_films.db file.
 */
object DatabaseProvider {

    /**
     * Opens the app's database; DatabaseModule keeps the one instance for the whole graph.
     */
    fun getInstance(application: Application): CachedFilmsDatabase =
        Room.databaseBuilder(application, CachedFilmsDatabase::class.java, "cached_films.db").build()
}
