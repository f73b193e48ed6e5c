/*
 * Room access to four tables: the cached film list, favourites, viewed films and watch-later
 * films. Reads return Flowables, which Room emits again whenever the table changes. Inserts
 * replace a row whose primary key already exists. Deletes clear the whole cached list or remove
 * favourite or watch-later rows by id.
 */
package com.ralvelio.filmsearchapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralvelio.filmsearchapp.data.entity.FavoriteTmdbFilm
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.data.entity.ViewedTmdbFilm
import com.ralvelio.filmsearchapp.data.entity.WatchLaterTmdbFilm
import io.reactivex.Flowable

@Dao
interface CachedFilmsDao {

    @Query("SELECT * FROM cached_films")
    fun getCachedFilms(): Flowable<List<TmdbFilm>>

    /**
     * With REPLACE, a film whose primary key is already stored overwrites that row instead of
     * failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(films: List<TmdbFilm>)

    @Query("DELETE FROM cached_films")
    fun deleteAll()

    @Query("SELECT * FROM favorite_films")
    fun getFavoriteFilms(): Flowable<List<FavoriteTmdbFilm>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFavoriteFilm(film: FavoriteTmdbFilm)

    @Query("DELETE FROM favorite_films WHERE id = :id")
    fun deleteFavoriteFilm(id: Int)

    @Query("SELECT * FROM viewed_films")
    fun getViewedFilms(): Flowable<List<ViewedTmdbFilm>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertToViewed(film: ViewedTmdbFilm)

    @Query("SELECT * FROM watch_later_films")
    fun getWatchLater(): Flowable<List<WatchLaterTmdbFilm>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertToWatchLater(film: WatchLaterTmdbFilm)

    @Query("DELETE FROM watch_later_films WHERE id = :id")
    fun deleteFromWatchLater(id: Int)
}
