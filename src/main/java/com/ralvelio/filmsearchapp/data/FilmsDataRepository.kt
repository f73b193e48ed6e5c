/*
 * Gives callers read access to CachedFilmsDao. Each member forwards to one DAO query and passes
 * its result through unchanged.
 */
package com.ralvelio.filmsearchapp.data

import com.ralvelio.filmsearchapp.data.dao.CachedFilmsDao
import com.ralvelio.filmsearchapp.data.entity.FavoriteTmdbFilm
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.data.entity.ViewedTmdbFilm
import com.ralvelio.filmsearchapp.data.entity.WatchLaterTmdbFilm
import io.reactivex.Flowable

/**
 * Hands out the cached lists as Flowables that emit again on every change of their table.
 */
class FilmsDataRepository(private val cachedFilmsDao: CachedFilmsDao) {

    fun getCachedFilms(): Flowable<List<TmdbFilm>> = cachedFilmsDao.getCachedFilms()

    /**
     * This is a getter, not a stored value, so each read calls the DAO again instead of reusing a
     * Flowable captured at construction.
     */
    val favoriteFilms: Flowable<List<FavoriteTmdbFilm>> get() = cachedFilmsDao.getFavoriteFilms()

    val viewedFilms: Flowable<List<ViewedTmdbFilm>> get() = cachedFilmsDao.getViewedFilms()

    val watchLater: Flowable<List<WatchLaterTmdbFilm>> get() = cachedFilmsDao.getWatchLater()
}
