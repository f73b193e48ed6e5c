/*
 * Shows one film in a favorites list row, putting its title and overview into text views and
 * loading its poster with Glide. The views are found once when the holder is built, and bind runs
 * again each time the RecyclerView reuses the row.
 */
package com.ralvelio.filmsearchapp.presentation.view.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class FavoriteFilmCardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val filmTitle = itemView.findViewById<TextView>(R.id.favorites_title)
    val filmImage = itemView.findViewById<ImageView>(R.id.favorites_image)
    val filmDescription = itemView.findViewById<TextView>(R.id.favorites_description)

    fun bind(filmCard: TmdbFilm) {

        filmTitle.text = filmCard.title
        filmDescription.text = filmCard.overview
        val options = RequestOptions()
            .placeholder(R.drawable.ic_launcher_background)
            .error(R.drawable.ic_launcher_background)
        // The URL is the tmdb.image_url system property, or the default host if it is unset,
        // followed by the w342 size path and poster_path; the request's own no_image error
        // drawable takes precedence over the default error drawable.
        Glide.with(itemView.context)
            .applyDefaultRequestOptions(options)
            .load("${System.getProperty("tmdb.image_url", "https://image.tmdb.org/")}t/p/w342${filmCard.poster_path}")
            .error(R.drawable.no_image)
            .centerCrop()
            .into(filmImage)
    }

}
