/*
 * Lets a Disposable register itself with an AutoDisposable as a chained call at the end of a
 * subscription.
 */
package com.ralvelio.filmsearchapp.extensions

import com.ralvelio.filmsearchapp.presentation.viewmodel.AutoDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addTo(autoDisposable: AutoDisposable) {
    autoDisposable.add(this)
}
