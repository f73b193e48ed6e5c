/*
 * Unit tests of Converter's round trips between TmdbFilm and the favourite, watch-later and viewed
 * row types. They check which fields survive and which flags are reset, and also that an
 * ErrorEvent is delivered only once. Every round trip starts from one film that is viewed, not a
 * favourite, has no notification set and has reminder time 99.
 */
package com.ralvelio.filmsearchapp

import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.domain.Converter
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConverterTest {

    private val film = TmdbFilm(
        7, 12.5, 40, false, "/p.jpg", 1001, false, "/b.jpg", "en", "Original", "Title", 7.5f,
        "Overview", "2001-02-03", isViewed = true, isInFavorites = false, isNotificationSet = false, timeOfNotification = 99L
    )

    @Test
    fun favouritesComeBackMarkedAsFavouritesWithTheirCacheKey() {
        val back = Converter.convertToTmdbFilmListFromFavorites(listOf(Converter.convertToFavoriteTmdbFilm(film))).single()
        // The expected film is the input with the flags a favourite comes back with: not viewed,
        // in favourites, notification set, time 0. Every other field, including cached_id, must
        // match.
        assertEquals(film.copy(isViewed = false, isInFavorites = true, isNotificationSet = true, timeOfNotification = 0L), back)
    }

    @Test
    fun watchLaterKeepsTheReminderTimeAndMarksTheNotification() {
        val stored = Converter.convertToWatchLater(film)
        // Storing for watch later clears the viewed mark.
        assertFalse(stored.isViewed)
        val back = Converter.convertToTmdbFilmListFromWatchLater(listOf(stored)).single()
        // Unlike the favourites round trip, the reminder time of 99 survives here.
        assertEquals(99L, back.timeOfNotification)
        assertTrue(back.isNotificationSet)
        // The cache key must also come back unchanged.
        assertEquals(film.cached_id, back.cached_id)
    }

    @Test
    fun viewedFilmsComeBackWithoutMarks() {
        // The viewed round trip drops both the viewed and favourite marks but keeps the title.
        val back = Converter.convertToTmdbFilmListFromViewed(listOf(Converter.convertToViewedTmdbFilm(film))).single()
        assertFalse(back.isViewed)
        assertFalse(back.isInFavorites)
        assertEquals(film.title, back.title)
    }

    @Test
    fun anErrorIsHandedOutOnce() {
        val event = FilmsListViewModel.ErrorEvent("failed")
        assertEquals("failed", event.getContentIfNotHandled())
        // A second read yields null, so a consumer that has taken the error does not get it again.
        assertNull(event.getContentIfNotHandled())
    }
}
