/*
 * Collects RxJava disposables and disposes all of them when the bound lifecycle reaches
 * ON_DESTROY; bindTo must run before add, since it registers the observer and creates the
 * container.
 */
package com.ralvelio.filmsearchapp.presentation.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AutoDisposable : LifecycleObserver {
    lateinit var compositeDisposable: CompositeDisposable

    fun bindTo(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        compositeDisposable = CompositeDisposable()
    }

    fun add(disposable: Disposable) {
        // Without a bind, the lateinit field is unset, so this is reported as NotImplementedError.
        if (!::compositeDisposable.isInitialized) throw NotImplementedError("must bind AutoDisposable to a Lifecycle first")
        compositeDisposable.add(disposable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        compositeDisposable.dispose()
    }
}
