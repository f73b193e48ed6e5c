/*
 * Application class that builds the app's Dagger component from itself and exposes the running
 * instance through a companion property.
 */
package com.ralvelio.filmsearchapp

import com.ralvelio.filmsearchapp.di.DaggerAppComponent
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

class App : DaggerApplication() {

    companion object {
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        // This is set before super.onCreate(), where DaggerApplication performs injection, so
        // anything built during injection can already read instance.
        instance = this
        super.onCreate()
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerAppComponent.builder().application(this).build()
}
