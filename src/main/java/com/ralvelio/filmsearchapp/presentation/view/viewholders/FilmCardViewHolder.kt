/*
 * Fills a film card row from one film: the title, the numeric rating with a matching progress bar,
 * three state icons for viewed, favorite and reminder, and a poster loaded with Glide. All views
 * except the progress bar are found once when the holder is built. Bind runs on every reuse of the
 * row by the RecyclerView, so it has to set the state of every view.
 */
package com.ralvelio.filmsearchapp.presentation.view.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class FilmCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val filmTitle: TextView = itemView.findViewById(R.id.film_title)
    private val filmImage: ImageView = itemView.findViewById(R.id.film_image)
    private val rating: TextView = itemView.findViewById(R.id.rating_text)
    private val addToFavorites: ImageView = itemView.findViewById(R.id.favorite_image)
    private val viewedIcon: ImageView = itemView.findViewById(R.id.is_viewed_image)
    private val watchLaterIcon: ImageView = itemView.findViewById(R.id.watch_later_icon)



    fun bind(filmCard: TmdbFilm) {
        filmTitle.text = filmCard.title
        rating.text = filmCard.vote_average.toString()
        // The bar is looked up on each bind rather than kept as a field. toInt truncates, so a
        // vote_average of 7.35 becomes 73.5 and then 73.
        val bar: ProgressBar = itemView.findViewById(R.id.rating_progress_bar)
        // Rating is on a 0..10 scale, the progress bar on 0..100
        bar.progress = (filmCard.vote_average * 10).toInt()

        // Each flag sets a drawable in both branches, so a recycled row never keeps the icon of
        // the film it showed before.
        if (filmCard.isViewed) viewedIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.visibility_off_black))
        else viewedIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.visibility_black))

        if (filmCard.isInFavorites) addToFavorites.setImageDrawable(itemView.context.getDrawable(R.drawable.star_gold))
        else addToFavorites.setImageDrawable(itemView.context.getDrawable(R.drawable.star_border_black))

        if (filmCard.isNotificationSet) watchLaterIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.watch_later_set))
        else watchLaterIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.watch_later))

        val options = RequestOptions()
            .placeholder(R.drawable.ic_launcher_background)
            .error(R.drawable.ic_launcher_background)
        // The per-request placeholder and error override the defaults, so a loading card shows the
        // colorBlackTintButton color and a failed load shows no_image.
        Glide.with(itemView.context)
            .applyDefaultRequestOptions(options)
            .load("${System.getProperty("tmdb.image_url", "https://image.tmdb.org/")}t/p/w342${filmCard.poster_path}")
            .placeholder(R.color.colorBlackTintButton)
            .error(R.drawable.no_image)
            .centerCrop()
            .into(filmImage)
    }

}
