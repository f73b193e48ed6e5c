/*
 * Wraps the remote film API and the Room cache behind callback-style calls. List requests write
 * their results into the cache and then signal success with no data, while single-film and search
 * requests pass results straight to the callback. The network calls subscribe on io() with no
 * observeOn, so callbacks are not moved back to the main thread. Database writes are
 * fire-and-forget Completables: cache writes share the single() scheduler so they keep their
 * order, while favorites, viewed and watch-later writes go to io().
 */
package com.ralvelio.filmsearchapp.domain

import com.ralvelio.filmsearchapp.data.FilmsDataRepository
import com.ralvelio.filmsearchapp.data.TmdbApi
import com.ralvelio.filmsearchapp.data.db.CachedFilmsDatabase
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm

import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class TmdbInteractor(val filmsDataRepository: FilmsDataRepository, val tmdbApi: TmdbApi, val roomInstance: CachedFilmsDatabase) {

    /**
     * This class only ever sets it to true, after any list or search response, whether it
     * succeeded or failed.
     */
    var needLoading = false

    val repository: FilmsDataRepository get() = filmsDataRepository


    /**
     * The fetched film is not cached, and errors reach the callback only as the throwable's
     * toString() text.
     */
    fun getCurrentFilmFromApi(filmId : String, language : String, callback: GetFilmFromPushCallback)  {
        tmdbApi.getFilm(filmId, "YOUR_TMDB_API_KEY", language)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    callback.onError(it.toString())
                }, onSuccess = {
                    callback.onSuccess(it)
                })
    }


    /**
     * The page's results are handed to the cache before onSuccess(), which carries no films, so
     * callers can reach them only through the cache.
     */
    fun getFilmsFromApi(category: String, language: String, page: Int, callback: GetFilmsFromApiCallback) {
        tmdbApi.getFilms(
            category,
            "YOUR_TMDB_API_KEY",
            language,
            page)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    needLoading = true
                    callback.onError(it.toString())
                }, onSuccess = {
                    needLoading = true
                    insertAllToCache(it.results)
                    callback.onSuccess()
                })

    }

    /**
     * Search results bypass the cache and go to the two-argument onSuccess together with
     * total_pages.
     */
    fun getFilmsFromApiSearch(language : String, query : String, page : Int, callback: GetFilmsFromApiCallback) {
        tmdbApi.getFilmFromSearch("YOUR_TMDB_API_KEY", language, query, page)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    needLoading = true
                    callback.onError(it.toString())
                }, onSuccess = {
                    needLoading = true
                    callback.onSuccess(it.results, it.total_pages)
                })
    }



    /**
     * The list path calls the no-argument onSuccess and the search path the two-argument overload,
     * so an implementer must handle both.
     */
    interface GetFilmsFromApiCallback{
        fun onSuccess()
        fun onError(error : String)
        fun onSuccess(results: List<TmdbFilm>, pages: Int)
    }

    fun insertToFavorites(tmdbFilm: TmdbFilm) {
        // Each DAO call below runs on a background thread, and subscribe() is called with no error
        // handler.
        Completable.fromRunnable {
            roomInstance.getCachedFilmsDao().insertFavoriteFilm(Converter.convertToFavoriteTmdbFilm(tmdbFilm))
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    private fun insertAllToCache(films: List<TmdbFilm>) {
        // onSuccess() can fire before the rows are written, because the insert runs as a separate
        // fire-and-forget subscription. Filling and clearing the cache share the single() thread,
        // so a refresh's delete always runs before the insert of its first page.
        Completable.fromRunnable {
            roomInstance.getCachedFilmsDao().insertAll(films)
        }.subscribeOn(Schedulers.single()).subscribe()
    }

    /**
     * It shares the single() thread with insertAllToCache, so it removes rows from any insert
     * queued before it and none from those queued after.
     */
    fun deleteAllFromCache() {
        Completable.fromRunnable {
            roomInstance.getCachedFilmsDao().deleteAll()
        }.subscribeOn(Schedulers.single()).subscribe()
    }

    /**
     * These writes run on io(), whose pool can run separate subscriptions at once, so an insert
     * followed quickly by a removal of the same film has no guaranteed order.
     */
    fun removeFromFavorites(id: Int) {
        Completable.fromRunnable {
            roomInstance.getCachedFilmsDao().deleteFavoriteFilm(id)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun insertToViewed(tmdbFilm : TmdbFilm) {
        Completable.fromRunnable {
            roomInstance.getCachedFilmsDao().insertToViewed(Converter.convertToViewedTmdbFilm(tmdbFilm))
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun insertToWatchLater(tmdbFilm: TmdbFilm) {
        Completable.fromRunnable {
            roomInstance.getCachedFilmsDao().insertToWatchLater(Converter.convertToWatchLater(tmdbFilm))
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun removeFromWatchLater(id: Int) {
        Completable.fromRunnable {
            roomInstance.getCachedFilmsDao().deleteFromWatchLater(id)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * getCurrentFilmFromApi reports through this, and onError gets only the throwable's text.
     */
    interface GetFilmFromPushCallback {
        fun onSuccess(film: TmdbFilm)
        fun onError(error: String)
    }
}
