/*
 * Runs the favorites list: rows use the favorites card, and a swiped row is removed with a
 * snackbar that offers undo. swipeRemoveItem reads the film at the holder's adapter position,
 * clears its favorite flag and asks the view model to remove it by id. It then shows a snackbar
 * whose action inserts that same film object again. While the snackbar is up, the given bottom
 * sheet is shifted down, and it slides back when the snackbar goes away. List storage and binding
 * come from the base adapter.
 */
package com.ralvelio.filmsearchapp.presentation.view.adapters

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel
import com.google.android.material.snackbar.Snackbar

import com.ralvelio.filmsearchapp.presentation.view.viewholders.FavoriteFilmCardViewHolder

class FavoriteFilmsListRecyclerAdapter(clickListener: OnItemClickListener) :
    FilmsListRecyclerAdapter(clickListener) {

    val TAG = "UNDO"

    // Converts dp to pixels
    private fun getPx(dp: Int): Int =
        (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Every row gets a FavoriteFilmCardViewHolder, which selects the favorites branch of the
     * inherited onBindViewHolder, so each row only has a tap listener that calls click.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        FavoriteFilmCardViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_favorites_card_item, parent, false
            )
        )

    fun swipeRemoveItem(
        viewHolder: RecyclerView.ViewHolder,
        undoText: String,
        itemRemovedText: String,
        bottomSheet: ConstraintLayout,
        viewModel: FilmsListViewModel?
    ) {
        // The film is looked up in the shared items list by the holder's current position, but the
        // list is not changed here.
        val filmCard = getItems[viewHolder.adapterPosition]
        // This changes the instance held in the list, and the undo action later receives this same
        // object.
        filmCard.isInFavorites = false
        // With a null view model nothing is removed, but the undo snackbar is still shown.
        viewModel?.removeFromFavorites(filmCard.id)
        initSnackBarUndo(filmCard, undoText, itemRemovedText, viewHolder, bottomSheet, viewModel)
    }

    private fun initSnackBarUndo(
        filmCard: TmdbFilm,
        undoText: String,
        itemRemovedText: String,
        viewHolder: RecyclerView.ViewHolder,
        bottomSheet: ConstraintLayout,
        viewModel: FilmsListViewModel?
    ) {
        val snackbar = Snackbar.make(viewHolder.itemView, itemRemovedText, Snackbar.LENGTH_LONG)
        // Undo re-inserts the captured film through the view model; the flag cleared above is not
        // set back here.
        snackbar.setAction(undoText) {
            viewModel?.insertToFavorites(filmCard)
        }.addCallback(object : Snackbar.Callback() {
            override fun onShown(sb: Snackbar?) {
                // A zero duration moves the sheet 40 dp down at once, as soon as the snackbar
                // appears.
                bottomSheet.animate()
                    .translationY(getPx(40).toFloat())
                    .setDuration(0)
                    .start()
                super.onShown(sb)
            }

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // This runs for every kind of dismissal, whether by timeout, the undo action or a
                // swipe, and eases the sheet back to 0 over 300 ms.
                bottomSheet.animate()
                    ?.translationY(0f)
                    ?.setDuration(300)
                    ?.start()
                super.onDismissed(transientBottomBar, event)
            }
        })

        snackbar.show()
    }
}
