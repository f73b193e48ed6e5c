/*
 * Singleton Dagger component for the whole app. It combines Android injection support with the
 * app, database, network, view-model factory and view-builder modules, and injects App. Its
 * builder binds the Application instance, so modules can depend on Application without providing
 * it.
 */
package com.ralvelio.filmsearchapp.di

import android.app.Application
import com.ralvelio.filmsearchapp.App
import com.ralvelio.filmsearchapp.di.modules.AppModule
import com.ralvelio.filmsearchapp.di.modules.DatabaseModule
import com.ralvelio.filmsearchapp.di.modules.RemoteModule
import com.ralvelio.filmsearchapp.di.modules.ViewModelFactoryModule
import com.ralvelio.filmsearchapp.di.modules.ViewsBuildersModule
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        AppModule::class,
        DatabaseModule::class,
        RemoteModule::class,
        ViewModelFactoryModule::class,
        ViewsBuildersModule::class
    ]
)
interface AppComponent : AndroidInjector<App> {

    /**
     * DaggerApplication calls this on the App whose applicationInjector returned this component.
     */
    override fun inject(app: App)

    @Component.Builder
    interface Builder {
        // build() fails if application() was not called first, because the bound Application has
        // no other source.
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}
