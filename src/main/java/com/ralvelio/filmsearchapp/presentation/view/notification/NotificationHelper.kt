package com.ralvelio.filmsearchapp.presentation.view.notification

import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import com.ralvelio.filmsearchapp.callbacks.NotificationCallback
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import java.util.Calendar

/**
 * Schedules and cancels the watch-later reminder of one film; NotificationReceiver posts it.
 */
class NotificationHelper(private val context: Context, private val film: TmdbFilm) {

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Asks for a date, then a time, and schedules the reminder for that moment; a cancelled picker
     * schedules nothing.
     */
    fun notificationSet(callback: NotificationCallback) {
        // The pickers open at the current date and time. The chosen values then overwrite this
        // calendar.
        val calendar = Calendar.getInstance()
        DatePickerDialog(context, { _, year, month, day ->
            TimePickerDialog(context, { _, hour, minute ->
                calendar.set(year, month, day, hour, minute, 0)
                // set() keeps the current milliseconds. Zeroing them puts the alarm exactly on the
                // chosen minute.
                calendar.set(Calendar.MILLISECOND, 0)
                // RTC_WAKEUP takes wall-clock time and wakes the device. A moment already past
                // fires at once, and set() may deliver late on newer Android.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, reminderIntent())
                callback.onSuccess(calendar.timeInMillis)
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context))
                .apply { setOnCancelListener { callback.onFailure() } }
                .show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            .apply { setOnCancelListener { callback.onFailure() } }
            .show()
    }

    fun cancelNotification() {
        // This finds the scheduled alarm because the request code and target match. Extras do not
        // count when PendingIntents are compared.
        alarmManager.cancel(reminderIntent())
    }

    /**
     * One intent per film id. The film travels in a nested bundle, which the system passes on
     * without unparcelling it.
     */
    private fun reminderIntent(): PendingIntent = PendingIntent.getBroadcast(
        context,
        film.id,
        Intent(context, NotificationReceiver::class.java)
            .putExtra(FILM, Bundle().apply { putParcelable(FILM, film) }),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}

/**
 * The same key is used for the outer extra and for the film inside the nested bundle.
 */
internal const val FILM = "film"
