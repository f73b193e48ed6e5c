package com.ralvelio.filmsearchapp

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvelio.filmsearchapp.presentation.view.FilmsListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTestSupport() {

    @Test
    fun startShowsNavigationBadgesAndHomeListInDarkMode() {
        val activity = launch()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertEquals(
            listOf(R.id.navigation_home, R.id.navigation_favorites, R.id.navigation_watch_later, R.id.navigation_settings),
            (0 until navigation.menu.size()).map { navigation.menu.getItem(it).itemId }
        )
        assertNotNull(navigation.getBadge(R.id.navigation_favorites))
        assertNotNull(navigation.getBadge(R.id.navigation_watch_later))
        assertFalse(navigation.getBadge(R.id.navigation_favorites)!!.isVisible)
        assertNotNull(activity.findViewById<ProgressBar>(R.id.progress_bar))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.parallax_background_large).visibility)
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is FilmsListFragment }
        val background = activity.findViewById<ConstraintLayout>(R.id.main_layout).background as ColorDrawable
        assertEquals(ContextCompat.getColor(activity, R.color.colorDarkGray), background.color)
        waitUntil { films(activity, R.id.recyclerview_films_list).size == 20 }
        assertTrue(films(activity, R.id.recyclerview_films_list).all { it.title.isNotEmpty() })
    }
}
