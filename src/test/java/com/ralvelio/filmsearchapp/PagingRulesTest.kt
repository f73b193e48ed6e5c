/*
 * Robolectric tests of the paging counters of FilmsListViewModel, of first-start preferences and
 * of a pushed film id that can't be loaded. loadedHome launches the app and returns it with its
 * view model once the home list shows the 20 films of the first page; the paging tests then call
 * doPagination and doSearchPagination directly.
 */
package com.ralvelio.filmsearchapp

import android.content.Intent
import com.ralvelio.filmsearchapp.data.preferences.PreferenceProvider
import com.ralvelio.filmsearchapp.presentation.view.FilmDetailsFragment
import com.ralvelio.filmsearchapp.presentation.view.MainActivity
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PagingRulesTest : AppTestSupport() {

    private fun loadedHome(): Pair<MainActivity, FilmsListViewModel> {
        val activity = launch()
        waitUntil { films(activity, R.id.recyclerview_films_list).size == 20 }
        return activity to viewModel(activity)
    }

    @Test
    fun noPageIsRequestedFarFromTheEndOrWhileOneIsLoading() {
        val (activity, viewModel) = loadedHome()
        viewModel.doPagination(4, 20, 0)
        settle()
        // After the first page currentlyLoadedPage reads 2, the next page to ask for; a third
        // argument of 0 leaves it there.
        assertEquals(2, viewModel.currentlyLoadedPage)
        viewModel.doPagination(4, 20, 16)
        // The repeat comes while page 2 is loading, and the list stops at 40 rather than 60, so it
        // requests nothing.
        viewModel.doPagination(4, 20, 16)
        waitUntil { films(activity, R.id.recyclerview_films_list).size == 40 }
        settle()
        assertEquals(3, viewModel.currentlyLoadedPage)
        assertEquals(40, films(activity, R.id.recyclerview_films_list).size)
    }

    @Test
    fun searchStopsPagingPastItsLastPage() {
        val (_, viewModel) = loadedHome()
        viewModel.getDataFromSearch("lantern", 1)
        waitUntil { viewModel.filmsFromSearch.value?.isNotEmpty() == true }
        // Set by hand so that search paging starts from page 2; the call then moves the counter to
        // 3 but leaves the progress bar off.
        viewModel.currentlyLoadedSearchPage = 2
        viewModel.doSearchPagination(4, 4, 0, "lantern")
        settle()
        assertEquals(3, viewModel.currentlyLoadedSearchPage)
        assertFalse(viewModel.showProgressBar.value!!)
        // The home list still pages afterwards.
        viewModel.doPagination(4, 20, 16)
        // Read with no settle, so the home counter already moved from 2 to 3 when the request was
        // made.
        assertEquals(3, viewModel.currentlyLoadedPage)
    }

    @Test
    fun firstLaunchTurnsDarkModeOnOnce() {
        val context = RuntimeEnvironment.getApplication()
        // Fresh preferences: dark mode on, no web load time (0) and last page 1; each read uses a
        // new PreferenceProvider, so the saved false must come from storage.
        assertTrue(PreferenceProvider(context).getDarkModeSettings())
        assertEquals(0L, PreferenceProvider(context).getLastTimeLoadedDataFromWeb())
        PreferenceProvider(context).saveDarkModeSetting(false)
        assertFalse(PreferenceProvider(context).getDarkModeSettings())
        assertEquals(1, PreferenceProvider(context).getLastPageLoaded())
    }

    @Test
    fun anUnknownPushedFilmShowsTheConnectionError() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("film", "999999")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The error comes while the details are open; the home screen shows it on the way back.
        waitUntil { shownFragment(activity) is FilmDetailsFragment }
        settle(1000)
        activity.onBackPressed()
        assertConnectionErrorShown(activity)
    }
}
