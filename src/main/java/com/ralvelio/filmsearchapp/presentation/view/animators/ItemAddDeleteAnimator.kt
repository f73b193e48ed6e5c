package com.ralvelio.filmsearchapp.presentation.view.animators

import android.content.Context
import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the favourites and watch-later lists, where films are added and deleted.
 */
class ItemAddDeleteAnimator(context: Context) : DefaultItemAnimator()
