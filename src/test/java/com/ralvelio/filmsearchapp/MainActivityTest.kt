/*
 * Robolectric tests of the main activity, each starting from launch in AppTestSupport. The first
 * expects the bottom navigation to hold home, favorites, watch later and settings in that order,
 * the favorites badge to exist but be hidden, and the home list to fill with 20 titled films on a
 * dark-gray background. The second flips the dark-mode switch on the settings screen twice,
 * checking background and saved preference after each click, then checks the TMDB button. The
 * third presses back on home and answers the exit dialog both ways.
 */
package com.ralvelio.filmsearchapp

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.Button
import android.widget.Switch
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvelio.filmsearchapp.presentation.view.FilmsListFragment
import com.ralvelio.filmsearchapp.presentation.view.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTestSupport() {

    @Test
    fun startShowsNavigationBadgesAndHomeListInDarkMode() {
        val activity = launch()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Item ids are read by menu position, so this also fixes the order of the four tabs.
        assertEquals(
            listOf(R.id.navigation_home, R.id.navigation_favorites, R.id.navigation_watch_later, R.id.navigation_settings),
            (0 until navigation.menu.size()).map { navigation.menu.getItem(it).itemId }
        )
        assertNotNull(navigation.getBadge(R.id.navigation_favorites))
        assertNotNull(navigation.getBadge(R.id.navigation_watch_later))
        assertFalse(navigation.getBadge(R.id.navigation_favorites)!!.isVisible)
        assertNotNull(activity.findViewById<ProgressBar>(R.id.progress_bar))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.parallax_background_large).visibility)
        waitUntil { shownFragment(activity) is FilmsListFragment }
        val background = activity.findViewById<ConstraintLayout>(R.id.main_layout).background as ColorDrawable
        // Dark gray with no setting touched means a fresh start shows dark mode, the same default
        // PagingRulesTest reads from PreferenceProvider.
        assertEquals(ContextCompat.getColor(activity, R.color.colorDarkGray), background.color)
        // 20 is one page from the local TMDB server, whose page size is 20.
        waitUntil { films(activity, R.id.recyclerview_films_list).size == 20 }
        assertTrue(films(activity, R.id.recyclerview_films_list).all { it.title.isNotEmpty() })
    }

    @Test
    fun darkModeSwitchRepaintsAndSavesAndTheTmdbButtonOpensTheSite() {
        val activity = launch()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_settings
        waitUntil { shownFragment(activity) is SettingsFragment }
        val switch = activity.findViewById<Switch>(R.id.dark_mode_switch)
        // Both lambdas read afresh on each call, so every assertion sees the state after the
        // latest click; the preference read defaults to false, so true after the second click
        // means true was written.
        val background = { (activity.findViewById<ConstraintLayout>(R.id.main_layout).background as ColorDrawable).color }
        val saved = { activity.getSharedPreferences("settings", 0).getBoolean("darkMode", false) }
        assertTrue(switch.isChecked)
        switch.performClick()
        assertEquals(ContextCompat.getColor(activity, R.color.colorWhite), background())
        assertFalse(saved())
        switch.performClick()
        assertEquals(ContextCompat.getColor(activity, R.color.colorDarkGray), background())
        assertTrue(saved())

        activity.findViewById<Button>(R.id.button_tmdb).performClick()
        // Robolectric starts no real activity; its shadow records the intent the button sent, and
        // nextStartedActivity takes it from that record.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://www.themoviedb.org/"), started.data)
    }

    @Test
    fun backOnTheHomeScreenAsksBeforeExiting() {
        val activity = launch()
        // Back is pressed only once the home screen is the single back-stack entry, the state in
        // which the exit dialog is expected.
        waitUntil { activity.supportFragmentManager.backStackEntryCount == 1 }
        activity.onBackPressed()
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(first.isShowing)
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(100)
        assertFalse(first.isShowing)
        assertFalse(activity.isFinishing)
        // This press shows a new dialog, so the latest dialog is fetched again instead of reusing
        // first.
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        assertTrue(activity.isFinishing)
    }
}
