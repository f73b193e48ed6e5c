/*
 * Backs the film list screens. It turns the repository's cached, favorite, viewed and watch-later
 * streams into LiveData, and pages popular and search results through TmdbInteractor callbacks
 * that publish progress, search results and one-shot errors. On creation it compares the time of
 * the last web load, stored in preferences, with the current time, then either refreshes from page
 * 1 or resumes from the saved page. Scroll paging is gated by tmdbInteractor.needLoading, which
 * each handler closes before it requests a page.
 */
package com.ralvelio.filmsearchapp.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.toLiveData
import com.ralvelio.filmsearchapp.App
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.data.preferences.PreferenceProvider
import com.ralvelio.filmsearchapp.domain.Converter
import com.ralvelio.filmsearchapp.domain.TmdbInteractor
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

class FilmsListViewModel @Inject constructor(private val tmdbInteractor: TmdbInteractor,
                                             private val appLanguage: String): ViewModel() {
    private val preferenceProvider = PreferenceProvider(App.instance)
    private val errorLiveData = MutableLiveData<ErrorEvent<String>>()
    private val selectedFilmData = MutableLiveData<TmdbFilm>()
    private val filmsFromSearchData = MutableLiveData<List<TmdbFilm>>()
    /**
     * Next popular page to request: doPagination passes it and then increments it, and refresh
     * sets it to 2 after loading page 1.
     */
    var currentlyLoadedPage: Int = 1
    var currentlyLoadedSearchPage: Int = 1
    private var totalPagesFromSearch: Int = 0
    private val showProgressBarLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val timeoutInMillis = TimeUnit.MINUTES.toMillis(1)
    private val cachedFilmsData: LiveData<List<TmdbFilm>>

    /**
     * Set only when init resumes from cached data instead of refreshing; nothing in this class
     * reads it.
     */
    var getFromCache: Boolean = false

    private val favoriteFilmsData: LiveData<List<TmdbFilm>>
    private val viewedFilmsData: LiveData<List<TmdbFilm>>
    private val watchLaterData: LiveData<List<TmdbFilm>>


    /**
     * Runs after the property initializers above, so preferenceProvider and timeoutInMillis are
     * ready when checkIfNeedToLoadFromCache reads them.
     */
    init {
        currentlyLoadedPage = 1
        currentlyLoadedSearchPage = 1
        Timber.e(tmdbInteractor.toString())

        // toLiveData subscribes while the LiveData has active observers, and subscribeOn moves the
        // repository reads onto the io scheduler.
        cachedFilmsData = (
            tmdbInteractor.repository.getCachedFilms()
                .subscribeOn(
                    Schedulers.io())
        ).toLiveData()

        // Favorites, viewed and watch-later streams are first mapped through Converter into
        // TmdbFilm lists.
        favoriteFilmsData = (
            tmdbInteractor.repository.favoriteFilms
                .subscribeOn(
                    Schedulers.io())
                .map {
                    Converter.convertToTmdbFilmListFromFavorites(it)
                }
        ).toLiveData()

        viewedFilmsData = (
            tmdbInteractor.repository.viewedFilms
                .subscribeOn(
                    Schedulers.io())
                .map {
                    Converter.convertToTmdbFilmListFromViewed(it)
                }
        ).toLiveData()

        watchLaterData = (
            tmdbInteractor.repository.watchLater
                .subscribeOn(
                    Schedulers.io())
                .map {
                    Converter.convertToTmdbFilmListFromWatchLater(it)
                }
        ).toLiveData()

        checkIfNeedToLoadFromCache()
    }

    /**
     * With the one-minute timeout, a last load at T and a check at T+30000 ms restores the saved
     * page and reopens paging; a check at T+60000 ms or later stores the new time and refreshes.
     */
    private fun checkIfNeedToLoadFromCache() {
        val calendar = Calendar.getInstance()
        val currentTime = calendar.timeInMillis
        val lastTimeLoadedData = preference.getLastTimeLoadedDataFromWeb()
        if (currentTime>=lastTimeLoadedData+timeoutInMillis) {
            preference.saveLastTimeLoadedDataFromWeb(currentTime)
            refresh()
        }
        else {
            // getData saves page+1, so this resumes at the page after the last one fetched.
            currentlyLoadedPage = preference.getLastPageLoaded()
            tmdbInteractor.needLoading = true
            getFromCache = true
        }
    }

    /**
     * getContentIfNotHandled returns the content once and null on every later call, so an observer
     * that receives the same event again can skip it.
     */
    open class ErrorEvent<out T>(private val content: T) {
        private var hasBeenHandled = false

        fun getContentIfNotHandled(): T? {
            return if (hasBeenHandled) null else {
                hasBeenHandled = true
                content
            }
        }
    }

    val preference: PreferenceProvider get() = preferenceProvider

    val error: LiveData<ErrorEvent<String>> get() = errorLiveData

    fun getSelectedFilm(): LiveData<TmdbFilm> = selectedFilmData

    val viewedFilms: LiveData<List<TmdbFilm>> get() = viewedFilmsData

    val favoriteFilms: LiveData<List<TmdbFilm>> get() = favoriteFilmsData

    val cachedFilms: LiveData<List<TmdbFilm>> get() = cachedFilmsData

    val watchLater: LiveData<List<TmdbFilm>> get() = watchLaterData

    val filmsFromSearch: LiveData<List<TmdbFilm>> get() = filmsFromSearchData

    /**
     * Besides publishing the selection, records the film as viewed through the interactor.
     */
    fun onFilmSelected(film: TmdbFilm) {
        selectedFilmData.postValue(film)
        tmdbInteractor.insertToViewed(film)
    }

    fun insertToFavorites(film: TmdbFilm) {
        tmdbInteractor.insertToFavorites(film)
    }

    fun removeFromFavorites(id: Int) {
        tmdbInteractor.removeFromFavorites(id)
    }

    fun insertToWatchLater(tmdbFilm: TmdbFilm) {
        tmdbInteractor.insertToWatchLater(tmdbFilm)

    }

    val showProgressBar: LiveData<Boolean> get() {
        return showProgressBarLiveData
    }

    fun removeFromWatchLater(id: Int) {
        tmdbInteractor.removeFromWatchLater(id)
    }

    fun doPagination(visibleItemCount: Int, totalItemCount: Int, pastVisibleItemCount: Int){
        // Fires when the last visible item is within five of the end: 10 visible after 35 scrolled
        // past, with 50 loaded, gives 45 >= 45. Closing the gate first stops later scroll
        // callbacks from sending another request; this class reopens it only when restoring from
        // cache or rejecting a search page.
        if ((tmdbInteractor.needLoading) and (visibleItemCount+pastVisibleItemCount>=totalItemCount-5)) {
            tmdbInteractor.needLoading = false
            showProgressBarLiveData.postValue(true)
            getData(currentlyLoadedPage++)
        }
    }

    /**
     * totalPagesFromSearch is 0 until a search response arrives, so calls made before then each
     * use up a page number and are rejected; after a response with total 3, pages up to 3 load and
     * page 4 is refused.
     */
    fun doSearchPagination(visibleItemCount: Int, totalItemCount: Int, pastVisibleItemCount: Int, query: String){
        if ((tmdbInteractor.needLoading) and (visibleItemCount+pastVisibleItemCount>=totalItemCount-5)) {
            tmdbInteractor.needLoading = false
            // The counter advances even when the page is rejected below; a rejected page opens the
            // gate again itself, as no request will open it for the home list's paging.
            val page = currentlyLoadedSearchPage++
            if (page > totalPagesFromSearch) tmdbInteractor.needLoading = true
            else {
                showProgressBarLiveData.postValue(true)
                getDataFromSearch(query, page)
            }
        }
    }

    fun getData(page: Int) {
        showProgressBarLiveData.postValue(true)
        // Stores the page after this one, which checkIfNeedToLoadFromCache resumes from.
        preference.saveLastLoadedPage(page+1)

        // Neither success callback posts films; only the progress flag and errors are published
        // from here.
        tmdbInteractor.getFilmsFromApi(
            "popular",
            appLanguage,
            page,
            object:
                TmdbInteractor.GetFilmsFromApiCallback {
                override fun onSuccess() {
                    showProgressBarLiveData.postValue(false)
                }

                override fun onSuccess(results: List<TmdbFilm>, total: Int) {

                }

                override fun onError(error: String) {
                    errorLiveData.postValue(ErrorEvent(error))
                    showProgressBarLiveData.postValue(false)
                }
            })
    }

    fun getDataFromSearch(query: String, page: Int) {
        showProgressBarLiveData.postValue(true)
        // The saved page belongs to the popular list, so a search keeps it as it is.
        preference.saveLastLoadedPage(currentlyLoadedPage)

        tmdbInteractor.getFilmsFromApiSearch(
                appLanguage ,
                query,
                page,
                object: TmdbInteractor.GetFilmsFromApiCallback{
                    // Each response replaces filmsFromSearch with that page's results and sets the
                    // page limit that doSearchPagination checks.
                    override fun onSuccess(results: List<TmdbFilm>, total: Int) {
                        showProgressBarLiveData.postValue(false)
                        filmsFromSearchData.postValue(results)
                        totalPagesFromSearch = total
                    }

                    override fun onSuccess() {

                    }

                    override fun onError(error: String) {
                        errorLiveData.postValue(ErrorEvent(error))
                        showProgressBarLiveData.postValue(false)
                    }
            })
    }

    /**
     * Success goes through onFilmSelected, so a film opened this way is also recorded as viewed;
     * failure posts an error without touching the progress flag.
     */
    fun getDataFromPush(filmId: String) {
        tmdbInteractor.getCurrentFilmFromApi(filmId, appLanguage, object:
            TmdbInteractor.GetFilmFromPushCallback {
            override fun onSuccess(film: TmdbFilm) {
                onFilmSelected(film)
            }

            override fun onError(error: String) {
                errorLiveData.postValue(ErrorEvent(error))
            }

        })
    }

    fun refresh() {
        // Clears the cache before loading page 1; getData(1) saves 2 as the last page, which
        // matches the counter set after it.
        tmdbInteractor.deleteAllFromCache()
        getData(1)
        currentlyLoadedPage = 2
    }
}
