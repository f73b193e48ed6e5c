/*
 * Robolectric tests of watch-later reminders set from a film's details. openDetailsOfFirstFilm
 * opens the first home film after launch, the details' watch-later text opens a date picker and
 * then a time picker, and pick answers both and returns the time the alarm should carry. The tests
 * then read AlarmManager's shadow, the watch-later badge and list, where the time can be changed,
 * the details reopened or the film cancelled, and, by firing the alarm by hand, the notification
 * and the activity it opens.
 */
package com.ralvelio.filmsearchapp

import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvelio.filmsearchapp.presentation.view.FilmDetailsFragment
import com.ralvelio.filmsearchapp.presentation.view.MainActivity
import com.ralvelio.filmsearchapp.presentation.view.WatchLaterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WatchLaterTest : AppTestSupport() {

    private fun alarms(activity: MainActivity) =
        shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /** Answers the date picker, then the time picker, that NotificationHelper shows. */
    private fun pick(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long {
        settle(100)
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        date.updateDate(year, month, day)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the date brings up the time picker as a new dialog, so the latest dialog is
        // read again.
        settle(100)
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(hour, minute)
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(300)
        // Months are zero-based as in Calendar and DatePickerDialog, so pick(2031, 4, 20, 21, 15)
        // means 20 May 2031 at 21:15, in the default time zone with seconds and milliseconds set
        // to 0.
        return Calendar.getInstance().apply { set(year, month, day, hour, minute, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
    }

    private fun openDetailsOfFirstFilm(activity: MainActivity): String {
        waitUntil { films(activity, R.id.recyclerview_films_list).size == 20 }
        val title = films(activity, R.id.recyclerview_films_list)[0].title
        card(activity, R.id.recyclerview_films_list, 0).performClick()
        // The details title view is absent until the details screen shows, hence the ?.; a
        // matching text confirms that the first film opened.
        waitUntil { activity.findViewById<TextView>(R.id.details_title)?.text == title }
        return title
    }

    @Test
    fun aReminderPutsTheFilmOnTheWatchLaterListWhereItsTimeCanChangeOrBeCancelled() {
        val activity = launch()
        val title = openDetailsOfFirstFilm(activity)
        activity.findViewById<TextView>(R.id.details_watch_later).performClick()
        val firstTime = pick(2031, 4, 20, 21, 15)
        assertEquals(firstTime, alarms(activity).nextScheduledAlarm!!.triggerAtMs)
        val badge = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).getBadge(R.id.navigation_watch_later)!!
        // Number 1 matches the one film now on the watch-later list.
        waitUntil { badge.isVisible && badge.number == 1 }

        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_watch_later
        waitUntil { shownFragment(activity) is WatchLaterFragment }
        // Looked up again on each call, since the row view at position 0 can change after each
        // update and after coming back from the details; null while no row is laid out.
        val item = { activity.findViewById<RecyclerView>(R.id.recyclerview_watch_later_films).findViewHolderForAdapterPosition(0)?.itemView }
        // Expected time text: the device locale's date format and time format joined by one space.
        val shownTime = { time: Long -> DateFormat.getDateFormat(activity).format(time) + " " + DateFormat.getTimeFormat(activity).format(time) }
        waitUntil { item()?.findViewById<TextView>(R.id.watch_later_title)?.text == title }
        assertEquals(shownTime(firstTime), item()!!.findViewById<TextView>(R.id.watch_later_time_text).text.toString())

        // The time text picks a new time for the same film.
        item()!!.findViewById<TextView>(R.id.watch_later_time_text).performClick()
        val secondTime = pick(2031, 5, 1, 9, 0)
        waitUntil { item()?.findViewById<TextView>(R.id.watch_later_time_text)?.text.toString() == shownTime(secondTime) }
        // A new time replaces the old one: still one film, and the only scheduled alarm is at the
        // second time.
        assertEquals(1, films(activity, R.id.recyclerview_watch_later_films).size)
        assertEquals(listOf(secondTime), alarms(activity).scheduledAlarms.map { it.triggerAtMs })

        // The image opens the details.
        item()!!.findViewById<View>(R.id.watch_later_image).performClick()
        waitUntil { shownFragment(activity) is FilmDetailsFragment }
        activity.onBackPressed()
        // Back returns to the watch-later list, shown once its first row is there again.
        waitUntil { item() != null }

        // Cancel removes the film and its reminder.
        item()!!.findViewById<TextView>(R.id.cancel_button).performClick()
        waitUntil { films(activity, R.id.recyclerview_watch_later_films).isEmpty() }
        // Cancel clears the alarm and, with the list empty, the badge.
        assertNull(alarms(activity).nextScheduledAlarm)
        waitUntil { !badge.isVisible }
    }

    @Test
    fun aCancelledPickerSchedulesNothing() {
        val activity = launch()
        openDetailsOfFirstFilm(activity)
        activity.findViewById<TextView>(R.id.details_watch_later).performClick()
        settle(100)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(300)
        // Cancelling at the date picker leaves no alarm and the badge hidden.
        assertNull(alarms(activity).nextScheduledAlarm)
        assertFalse(activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).getBadge(R.id.navigation_watch_later)!!.isVisible)
    }

    @Test
    fun theDueReminderPostsANotificationThatOpensTheFilm() {
        val activity = launch()
        val title = openDetailsOfFirstFilm(activity)
        activity.findViewById<TextView>(R.id.details_watch_later).performClick()
        pick(2031, 4, 20, 21, 15)
        // The shadow never fires alarms by itself, so the reminder's PendingIntent is sent
        // directly.
        alarms(activity).nextScheduledAlarm!!.operation!!.send()
        settle(100)
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, notifications.size)
        assertEquals(title, shadowOf(notifications[0]).contentTitle)

        // savedIntent is the intent inside the notification's PendingIntent; a new MainActivity
        // started with it must open the same film's details.
        val opened = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notifications[0].contentIntent).savedIntent).setup().get()
        waitUntil { opened.findViewById<TextView>(R.id.details_title)?.text == title }
    }
}
