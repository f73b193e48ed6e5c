/*
 * Broadcast receiver that turns a due alarm into a notification. It unpacks the film from a nested
 * Bundle and creates the channel on Android O and later. It then posts a notification keyed by the
 * film's id, whose tap intent is also keyed by that id.
 */
package com.ralvelio.filmsearchapp.presentation.view.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.presentation.view.MainActivity

/**
 * Posts the watch-later notification when a film's reminder is due; tapping it opens MainActivity
 * with the film as the "film" extra.
 */
class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast lacking the bundle, or holding a bundle without a film, is ignored instead
        // of failing.
        val bundle = intent.getBundleExtra(FILM) ?: return
        // The bundle needs the app's class loader before getParcelable can rebuild a TmdbFilm from
        // its parcel.
        bundle.classLoader = TmdbFilm::class.java.classLoader
        val film = bundle.getParcelable<TmdbFilm>(FILM) ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this runs on every alarm
            // without checking first.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.watch_later_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Using request code film.id keeps each film's tap intent separate. FLAG_UPDATE_CURRENT
        // refreshes the extra when one already exists for that film.
        val openFilm = PendingIntent.getActivity(
            context,
            film.id,
            Intent(context, MainActivity::class.java).putExtra(FILM, film),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.watch_later_set)
            .setContentTitle(film.title)
            .setContentText(context.getString(R.string.time_to_watch))
            .setContentIntent(openFilm)
            .setAutoCancel(true)
            .build()
        // Posting with film.id replaces an earlier notification for the same film instead of
        // adding a second one.
        manager.notify(film.id, notification)
    }
}

/**
 * The builder and the channel creation must use the same channel id.
 */
private const val CHANNEL_ID = "watch_later"
