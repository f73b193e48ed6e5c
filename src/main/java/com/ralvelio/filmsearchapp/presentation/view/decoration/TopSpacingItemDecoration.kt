/*
 * RecyclerView decoration that gives each item the same top offset, separating consecutive cards.
 */
package com.ralvelio.filmsearchapp.presentation.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves space pixels above every item.
 */
class TopSpacingItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    /**
     * The value is in pixels and applies to the first item too. For example, space 16 gives a 16
     * px gap before every card.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = space
    }
}
