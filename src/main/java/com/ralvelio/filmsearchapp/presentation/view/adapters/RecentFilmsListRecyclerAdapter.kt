/*
 * Builds rows from the recent layout with RecentFilmCardViewHolder, so the inherited binding sends
 * each row tap to addClick instead of click. List storage and updates come from the base adapter.
 */
package com.ralvelio.filmsearchapp.presentation.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralvelio.filmsearchapp.R

import com.ralvelio.filmsearchapp.presentation.view.viewholders.RecentFilmCardViewHolder

class RecentFilmsListRecyclerAdapter(clickListener: OnItemClickListener) :
    FilmsListRecyclerAdapter(clickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RecentFilmCardViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_recent_card_item, parent, false
            )
        )
}
