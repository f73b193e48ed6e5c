/*
 * Serves as the base adapter that holds the film list for every list screen. Subclasses only
 * change the row layout and holder type, and onBindViewHolder chooses how to wire listeners by the
 * holder's runtime class. setItems replaces the list through a diff on id and contents,
 * setItemsWithoutDiff appends and redraws everything, and clearList empties it. Taps, long presses
 * and button presses are passed to an OnItemClickListener with the film and the position it was
 * bound at.
 */
package com.ralvelio.filmsearchapp.presentation.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.google.android.material.button.MaterialButton

import com.ralvelio.filmsearchapp.presentation.view.viewholders.FavoriteFilmCardViewHolder
import com.ralvelio.filmsearchapp.presentation.view.viewholders.FilmCardViewHolder
import com.ralvelio.filmsearchapp.presentation.view.viewholders.RecentFilmCardViewHolder
import com.ralvelio.filmsearchapp.presentation.view.viewholders.WatchLaterFilmCardViewHolder

open class FilmsListRecyclerAdapter(
    private val clickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the only backing store. getItems exposes this same mutable list, so callers that
     * edit it must notify the adapter themselves.
     */
    private val items: ArrayList<TmdbFilm> = arrayListOf()

    val getItems: ArrayList<TmdbFilm>
        get() = items

    fun setItems(films: List<TmdbFilm>) {
        // The diff has to run before clear(). The callback keeps items itself as the old list, not
        // a copy, so clearing first would make the old list look empty. Updates are dispatched
        // only after items holds the new films, so rebinding reads the new data.
        val result = DiffUtil.calculateDiff(FilmsListDiffCallBack(items, films))
        items.clear()
        items.addAll(films)
        result.dispatchUpdatesTo(this)
    }

    /**
     * This appends instead of replacing: 20 items plus a page of 20 gives 40. The same page passed
     * twice ends up in the list twice. Every row is then rebound.
     */
    fun setItemsWithoutDiff(films: List<TmdbFilm>) {
        items.addAll(films)
        notifyDataSetChanged()
    }

    /**
     * Used unless a subclass overrides it; this holder selects the FilmCardViewHolder branch when
     * binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        FilmCardViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_film_card_item, parent, false
            )
        )

    /**
     * Each listener captures the film and position as they were at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FilmCardViewHolder) {
            val filmCard = items[position]
            holder.bind(filmCard)
            holder.itemView.setOnClickListener {
                clickListener.click(filmCard, position)
            }
            // A long press bounces the favorite icon and calls addClick. Returning true consumes
            // the gesture, so no plain click follows.
            holder.itemView.setOnLongClickListener {
                it.findViewById<ImageView>(R.id.favorite_image).startAnimation(
                    AnimationUtils.loadAnimation(
                        it.context, R.anim.bounce_animation
                    )
                )
                clickListener.addClick(filmCard, position)
                true
            }
            holder.itemView.findViewById<ImageView>(R.id.favorite_image).setOnClickListener {
                // Here it is the icon itself, and findViewById on a view matches the view first,
                // so the same icon is animated.
                it.findViewById<ImageView>(R.id.favorite_image).startAnimation(
                    AnimationUtils.loadAnimation(
                        it.context, R.anim.bounce_animation
                    )
                )
                clickListener.addClick(filmCard, position)
            }
        } else if (holder is FavoriteFilmCardViewHolder) {
            val filmCard = items[position]
            holder.bind(filmCard)
            holder.itemView.setOnClickListener {
                clickListener.click(filmCard, position)
            }
        } else if (holder is RecentFilmCardViewHolder) {
            // In recent rows a tap calls addClick, not click.
            val filmCard = items[position]
            holder.bind(filmCard)
            holder.itemView.setOnClickListener {
                clickListener.addClick(filmCard, position)
            }

        } else if (holder is WatchLaterFilmCardViewHolder) {
            val filmCard = items[position]
            holder.bind(filmCard)
            // Watch-later rows have no whole-row listener: the image, the time text and the cancel
            // button map to click, addClick and removeClick.
            holder.itemView.findViewById<ImageView>(R.id.watch_later_image).setOnClickListener {
                clickListener.click(filmCard, position)
            }
            holder.itemView.findViewById<TextView>(R.id.watch_later_time_text).setOnClickListener {
                clickListener.addClick(filmCard, position)
            }
            holder.itemView.findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
                clickListener.removeClick(filmCard, position)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Rows are matched by film id. A film with the same id that is no longer equal to its old
     * object keeps its row and is rebound as changed.
     */
    class FilmsListDiffCallBack(
        var oldFilmsList: List<TmdbFilm>,
        var newFilmsList: List<TmdbFilm>
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldFilmsList[oldItemPosition].id == newFilmsList[newItemPosition].id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldFilmsList[oldItemPosition] == newFilmsList[newItemPosition]

        override fun getOldListSize(): Int = oldFilmsList.size

        override fun getNewListSize(): Int = newFilmsList.size
    }

    /**
     * Which gesture fires which callback depends on the holder type; see onBindViewHolder.
     */
    interface OnItemClickListener {
        fun click(filmCard: TmdbFilm, itemPosition: Int)
        fun addClick(filmCard: TmdbFilm, itemPosition: Int)
        fun removeClick(filmCard: TmdbFilm, itemPosition: Int)
    }


    /**
     * Empties the list and rebinds everything, without a diff.
     */
    fun clearList() {
        items.clear()
        notifyDataSetChanged()
    }
}
