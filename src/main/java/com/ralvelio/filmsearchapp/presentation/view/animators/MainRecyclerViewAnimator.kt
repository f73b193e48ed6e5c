package com.ralvelio.filmsearchapp.presentation.view.animators

import android.content.Context
import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the film grids.
 */
class MainRecyclerViewAnimator(context: Context) : DefaultItemAnimator()
