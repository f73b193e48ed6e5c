/*
 * Robolectric tests of the favourites screen, run against the TmdbStandIn server that
 * AppTestSupport starts. The first test walks one session: it stars a home card and opens another,
 * then switches to favourites and swipes the favourite away. It restores the favourite with Undo,
 * expands the recently viewed sheet, and taps the viewed film there twice. The second test checks
 * the sheet's empty notice when no film was viewed.
 */
package com.ralvelio.filmsearchapp

import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvelio.filmsearchapp.presentation.view.FavoritesFragment
import com.ralvelio.filmsearchapp.presentation.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FavoritesTest : AppTestSupport() {

    private fun favoriteTitles(activity: MainActivity) = films(activity, R.id.recyclerview_favorites_activity).map { it.title }

    @Test
    fun favouritesListSwipeWithUndoAndRecentlyViewedSheet() {
        val activity = launch()
        waitUntil { films(activity, R.id.recyclerview_films_list).size == 20 }
        val home = films(activity, R.id.recyclerview_films_list).map { it.title }
        // Starring card 1 and opening card 0 keeps the two lists apart: home[1] becomes the only
        // favourite and home[0] the only recently viewed film.
        card(activity, R.id.recyclerview_films_list, 1).findViewById<ImageView>(R.id.favorite_image).performClick()
        card(activity, R.id.recyclerview_films_list, 0).performClick()
        // This gives the background writes time to finish before switching tabs.
        settle()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_favorites
        waitUntil { shownFragment(activity) is FavoritesFragment }
        waitUntil { favoriteTitles(activity) == listOf(home[1]) }

        // A swipe removes the film; Undo puts it back.
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview_favorites_activity)
        // An ItemTouchHelper attaches itself to the list as an item decoration, which is how the
        // test finds it. single() also asserts that there is exactly one.
        val swipe = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The helper's callback is private, so reflection reads mCallback to call onSwiped
        // directly instead of simulating a drag.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(swipe) as ItemTouchHelper.Callback
        // Position 0 must hold the lone favourite; LEFT is passed as the swipe direction.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        waitUntil { favoriteTitles(activity).isEmpty() }
        // snackbar_action is the Material snackbar's action button, which here is Undo.
        activity.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        waitUntil { favoriteTitles(activity) == listOf(home[1]) }

        // The sheet of recently viewed films turns its arrow as it opens.
        val sheet = activity.findViewById<View>(R.id.bottom_sheet)
        // Setting the state on the behaviour expands the sheet without a drag, and the wait covers
        // the settling step.
        BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        waitUntil { BottomSheetBehavior.from(sheet).state == BottomSheetBehavior.STATE_EXPANDED }
        // Only the drawable's type is checked, not the progress of any animation.
        assertTrue(activity.findViewById<ImageView>(R.id.anim_arrow).drawable is AnimatedVectorDrawable)

        // Tapping a recent film adds it to the favourites, then says it is there already.
        waitUntil { films(activity, R.id.recyclerview_recently_viewed).map { it.title } == listOf(home[0]) }
        // With one viewed film, the no_viewed notice must be hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.no_viewed).visibility)
        card(activity, R.id.recyclerview_recently_viewed, 0).performClick()
        // The comparison uses a set because the order of the two favourites is not fixed.
        waitUntil { favoriteTitles(activity).toSet() == setOf(home[0], home[1]) }
        // Tapping the same viewed film again must not add a duplicate: a toast reports it and the
        // count stays at 2.
        card(activity, R.id.recyclerview_recently_viewed, 0).performClick()
        assertEquals(activity.getString(R.string.item_already_added), ShadowToast.getTextOfLatestToast())
        assertEquals(2, favoriteTitles(activity).size)
    }

    @Test
    fun theRecentlyViewedSheetSaysSoWhenNoFilmWasViewed() {
        val activity = launch()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_favorites
        // Waiting for viewedFilms to hold a value, even an empty list, ensures the viewed query
        // has answered before the notice is read.
        waitUntil {
            shownFragment(activity) is FavoritesFragment &&
                viewModel(activity).viewedFilms.value != null
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_viewed).visibility)
    }
}
