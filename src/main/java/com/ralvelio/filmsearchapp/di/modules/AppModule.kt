/*
 * Supplies two app-wide singletons to the Dagger graph: the language string read from resources,
 * and a TmdbInteractor built from the repository, the remote API and the Room database that the
 * other modules provide.
 */
package com.ralvelio.filmsearchapp.di.modules

import android.app.Application

import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.data.FilmsDataRepository
import com.ralvelio.filmsearchapp.data.TmdbApi
import com.ralvelio.filmsearchapp.data.db.CachedFilmsDatabase
import com.ralvelio.filmsearchapp.domain.TmdbInteractor

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule {

    /**
     * This is an unqualified String binding, so it must stay the only String the graph provides,
     * or Dagger reports a duplicate binding.
     */
    @Provides
    @Singleton
    fun provideAppLanguage(application: Application): String {
        return application.getString(R.string.language)
    }

    @Provides
    @Singleton
    fun provideInteractor(
        filmsDataRepository: FilmsDataRepository,
        tmdbApi: TmdbApi,
        roomDatabase: CachedFilmsDatabase
    ) = TmdbInteractor(
        filmsDataRepository,
        tmdbApi,
        roomDatabase
    )

}
