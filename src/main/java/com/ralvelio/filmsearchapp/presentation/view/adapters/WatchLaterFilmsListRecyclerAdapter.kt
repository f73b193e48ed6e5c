/*
 * Builds rows from the watch-later layout with WatchLaterFilmCardViewHolder, so the inherited
 * binding attaches listeners to the image, the time text and the cancel button instead of the
 * whole row.
 */
package com.ralvelio.filmsearchapp.presentation.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralvelio.filmsearchapp.R

import com.ralvelio.filmsearchapp.presentation.view.viewholders.WatchLaterFilmCardViewHolder

class WatchLaterFilmsListRecyclerAdapter(clickListener: OnItemClickListener) :
    FilmsListRecyclerAdapter(clickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        WatchLaterFilmCardViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_watch_later_item, parent, false
            )
        )
}
