/*
 * Row of the watch-later list. It binds a film's title, reminder moment and poster into views that
 * are looked up once when the holder is made.
 */
package com.ralvelio.filmsearchapp.presentation.view.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.bumptech.glide.Glide

class WatchLaterFilmCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The views are found once per holder rather than on each bind, since one holder is rebound to
     * many rows.
     */
    private val filmTitle: TextView = itemView.findViewById(R.id.watch_later_title)
    private val filmImage: ImageView = itemView.findViewById(R.id.watch_later_image)
    private val timeText: TextView = itemView.findViewById(R.id.watch_later_time_text)

    /**
     * timeOfNotification is read as epoch milliseconds and formatted with the device's own date
     * and time patterns.
     */
    fun bind(filmCard: TmdbFilm) {
        filmTitle.text = filmCard.title
        // The reminder's date and time in the device's formats.
        timeText.text = itemView.context.getString(
            R.string.reminder_time,
            DateFormat.getDateFormat(itemView.context).format(filmCard.timeOfNotification),
            DateFormat.getTimeFormat(itemView.context).format(filmCard.timeOfNotification)
        )
        // This builds the same tmdb.image_url-based poster URL as the details screen. centerCrop
        // fills the image view, trimming whatever overflows.
        Glide.with(itemView.context)
            .load("${System.getProperty("tmdb.image_url", "https://image.tmdb.org/")}t/p/w342${filmCard.poster_path}")
            .error(R.drawable.no_image)
            .centerCrop()
            .into(filmImage)
    }
}
