/*
 * Robolectric tests of the home list, search, details screen and favourites badge. Each runs
 * against the TmdbStandIn server, whose titles are compared with those read from its data file.
 * They cover page one and its cache, paging by scroll, and pull to refresh. They also cover the
 * snackbar and retry after a failed load, an error raised while details are open, and search with
 * paging and favourites. The remaining tests cover marking a film viewed, the star and badge, and
 * opening a film from an intent extra.
 */
package com.ralvelio.filmsearchapp

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvelio.filmsearchapp.presentation.view.FilmDetailsFragment
import com.ralvelio.filmsearchapp.presentation.view.MainActivity
import com.ralvelio.filmsearchapp.stubs.TmdbStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class FilmsListTest : AppTestSupport() {

    private fun homeTitles(activity: MainActivity) = films(activity, R.id.recyclerview_films_list).map { it.title }

    /**
     * Scrolling down by 100000 pixels reaches the end of the list whatever the card height.
     */
    private fun scrollToEnd(activity: MainActivity, recyclerId: Int) {
        val recycler = activity.findViewById<RecyclerView>(recyclerId)
        recycler.scrollBy(0, 100_000)
    }

    @Test
    fun popularFilmsLoadPageOneThenComeFromTheCacheWithinAMinute() {
        val first = launch()
        waitUntil { homeTitles(first).size == 20 }
        // Page one must equal the first 20 data-file titles in descending popularity.
        assertEquals(popularTitles(1), homeTitles(first))
        // The poster comes from the stand-in: a decoded bitmap, not the layout's or the error's no_image.
        waitUntil {
            val poster = card(first, R.id.recyclerview_films_list, 0).findViewById<ImageView>(R.id.film_image).drawable
            // shadowOf reports which resource a drawable was built from, which tells the
            // downloaded bitmap apart from one built from no_image.
            poster is BitmapDrawable && shadowOf(poster).createdFromResId != R.drawable.no_image
        }

        // With the server closed before the second launch, page one can only come from the
        // database cache.
        standIn.close()
        val second = launch()
        waitUntil { homeTitles(second).size == 20 }
        assertEquals(popularTitles(1), homeTitles(second))
        // After the cached page, currentlyLoadedPage reads 2, the same value the refresh test
        // expects after a network load.
        assertEquals(2, viewModel(second).currentlyLoadedPage)
    }

    @Test
    fun scrollingNearTheEndAppendsTheNextPage() {
        val activity = launch()
        waitUntil { homeTitles(activity).size == 20 }
        scrollToEnd(activity, R.id.recyclerview_films_list)
        // Reaching 40 rows means page 2 was appended after page 1.
        waitUntil { homeTitles(activity).size == 40 }
        assertEquals(popularTitles(1) + popularTitles(2), homeTitles(activity))
    }

    @Test
    fun pullToRefreshReloadsPageOne() {
        val activity = launch()
        waitUntil { homeTitles(activity).size == 20 }
        scrollToEnd(activity, R.id.recyclerview_films_list)
        waitUntil { homeTitles(activity).size == 40 }
        val pull = activity.findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh)
        // SwipeRefreshLayout keeps its listener private, so reflection fetches it to fire a
        // refresh without a touch gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The emptied list can be scrolled before page one is back.
        activity.findViewById<RecyclerView>(R.id.recyclerview_films_list).scrollBy(0, -2000)
        // A fixed pause is used rather than a wait, so the assertion sees the final list, and the
        // scroll of the emptied list must not have appended an extra page.
        settle(1000)
        assertEquals(popularTitles(1), homeTitles(activity))
        // Back at 2 shows that the refresh restarted paging instead of continuing from page 3.
        assertEquals(2, viewModel(activity).currentlyLoadedPage)
    }

    @Test
    fun failedLoadShowsSnackbarWhoseRetryLoadsThePageAgain() {
        // The port is kept so the server can return on the address the app already uses.
        val port = URI(standIn.baseUrl()).port
        standIn.close()
        val activity = launch()
        waitUntil { activity.findViewById<Button>(com.google.android.material.R.id.snackbar_action) != null }
        assertEquals(
            activity.getString(R.string.connection_error),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
        )
        // Restarting on the old port lets the Retry action reach the server again.
        standIn = TmdbStandIn(port)
        activity.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        waitUntil { homeTitles(activity).size == 20 }
        assertEquals(popularTitles(1), homeTitles(activity))
    }

    @Test
    fun anErrorWhileTheDetailsAreOpenShowsOnTheHomeScreenOnReturn() {
        val activity = launch()
        waitUntil { homeTitles(activity).size == 20 }
        card(activity, R.id.recyclerview_films_list, 0).performClick()
        waitUntil { shownFragment(activity) is FilmDetailsFragment }
        standIn.close()
        // Requesting page 2 with the server closed produces an error while the details fragment is
        // on screen.
        viewModel(activity).getData(2)
        settle(1000)
        // After going back, the home screen must still show that error in the snackbar.
        activity.onBackPressed()
        assertConnectionErrorShown(activity)
    }

    @Test
    fun searchShowsResultsPagesThemAndAnEmptyQueryBringsHomeBack() {
        val activity = launch()
        waitUntil { homeTitles(activity).size == 20 }
        // This picks a home film whose title starts with "The " so that it also appears among the
        // results for "The".
        val favourite = homeTitles(activity).indexOfFirst { it.startsWith("The ") }
        card(activity, R.id.recyclerview_films_list, favourite).findViewById<ImageView>(R.id.favorite_image).performClick()
        settle()
        val search = activity.findViewById<SearchView>(R.id.search_films)
        // Passing false leaves the query unsubmitted, so results must follow the text change
        // alone.
        search.setQuery("The", false)
        val results = { films(activity, R.id.recyclerview_films_search).map { it.title } }
        waitUntil { results().size == 20 }
        assertTrue(results().all { it.contains("the", ignoreCase = true) })
        // Exactly the starred home film is flagged as a favourite among the results.
        assertEquals(listOf(homeTitles(activity)[favourite]),
            films(activity, R.id.recyclerview_films_search).filter { it.isInFavorites }.map { it.title })
        assertTrue(activity.findViewById<RecyclerView>(R.id.recyclerview_films_search).isShown)
        assertFalse(activity.findViewById<RecyclerView>(R.id.recyclerview_films_list).isShown)
        // The star on a search card redraws that card.
        val other = results().indexOfFirst { it != homeTitles(activity)[favourite] }
        // Starring a second result must redraw that card with the gold star.
        card(activity, R.id.recyclerview_films_search, other).findViewById<ImageView>(R.id.favorite_image).performClick()
        settle()
        assertEquals(R.drawable.star_gold, shadowOf(card(activity, R.id.recyclerview_films_search, other)
            .findViewById<ImageView>(R.id.favorite_image).drawable).createdFromResId)
        scrollToEnd(activity, R.id.recyclerview_films_search)
        // The query has 23 matches, so page two adds 3 rows.
        waitUntil { results().size == 23 }
        scrollToEnd(activity, R.id.recyclerview_films_search)
        settle(1000)
        // Scrolling past the last page must not add anything.
        assertEquals(23, results().size)

        // Clearing the query swaps the search list out and the home list back in.
        search.setQuery("", false)
        assertTrue(activity.findViewById<RecyclerView>(R.id.recyclerview_films_list).isShown)
        assertFalse(activity.findViewById<RecyclerView>(R.id.recyclerview_films_search).isShown)
    }

    @Test
    fun tappingACardMarksItViewedAndOpensItsDetails() {
        val activity = launch()
        waitUntil { homeTitles(activity).size == 20 }
        // The adapter's film object is captured before the tap, so the later isViewed check sees
        // the change made in place.
        val film = films(activity, R.id.recyclerview_films_list)[1]
        card(activity, R.id.recyclerview_films_list, 1).performClick()
        waitUntil { shownFragment(activity) is FilmDetailsFragment }
        waitUntil { activity.findViewById<TextView>(R.id.details_title)?.text == film.title }
        assertTrue(film.isViewed)
        // viewedFilms holding just this id shows that the viewed row was written.
        waitUntil { viewModel(activity).viewedFilms.value?.map { it.id } == listOf(film.id) }
    }

    @Test
    fun theStarTogglesTheFilmInFavouritesAndTheBadgeCountsThem() {
        val activity = launch()
        waitUntil { homeTitles(activity).size == 20 }
        // The !! asserts that the favourites item already has a badge at start.
        val badge = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).getBadge(R.id.navigation_favorites)!!
        card(activity, R.id.recyclerview_films_list, 0).findViewById<ImageView>(R.id.favorite_image).performClick()
        // A long click also adds a card to favourites, which brings the badge to 2.
        card(activity, R.id.recyclerview_films_list, 1).performLongClick()
        waitUntil { badge.isVisible && badge.number == 2 }
        assertTrue(films(activity, R.id.recyclerview_films_list)[0].isInFavorites)
        card(activity, R.id.recyclerview_films_list, 0).findViewById<ImageView>(R.id.favorite_image).performClick()
        // Tapping the star again removes the first film, and the badge drops back to 1.
        waitUntil { badge.number == 1 }
        assertFalse(films(activity, R.id.recyclerview_films_list)[0].isInFavorites)
    }

    @Test
    fun aPushedFilmIdOpensThatFilmsDetails() {
        // Here the "film" extra holds the id 1007 as a String, while NotificationReceiver puts a
        // TmdbFilm under the same key.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("film", "1007")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // details_title is null until the details fragment exists, hence the safe call.
        waitUntil { activity.findViewById<TextView>(R.id.details_title)?.text == title(1007) }
    }
}
