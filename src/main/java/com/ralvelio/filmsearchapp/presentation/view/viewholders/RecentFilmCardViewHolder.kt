/*
 * Binds one film to a compact recent-films row, showing the title, a star only for favorites, and
 * a small poster loaded by Glide. The views are found once when the holder is built.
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

class RecentFilmCardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val filmTitle: TextView = itemView.findViewById(R.id.recent_title)
    private val filmImage: ImageView = itemView.findViewById(R.id.recent_image)
    private val favoriteStar: ImageView = itemView.findViewById(R.id.recent_favorite)

    fun bind(filmCard: TmdbFilm) {

        filmTitle.text = filmCard.title
        // The else branch also sets GONE, which frees the star's layout space, so a reused row
        // drops the star of its previous film.
        if (filmCard.isInFavorites) favoriteStar.visibility = View.VISIBLE
        else favoriteStar.visibility = View.GONE
        val options = RequestOptions()
            .placeholder(R.drawable.ic_launcher_background)
            .error(R.drawable.ic_launcher_background)

        // Uses the smaller w154 size path instead of w342; no_image overrides the default error
        // drawable.
        Glide.with(itemView.context)
            .applyDefaultRequestOptions(options)
            .load("${System.getProperty("tmdb.image_url", "https://image.tmdb.org/")}t/p/w154${filmCard.poster_path}")
            .error(R.drawable.no_image)
            .centerCrop()
            .into(filmImage)
    }
}
