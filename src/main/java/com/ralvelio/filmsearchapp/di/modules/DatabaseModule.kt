/*
 * Builds the local storage chain in dependency order: the Application yields the
 * CachedFilmsDatabase through DatabaseProvider, the database yields its CachedFilmsDao, and the
 * DAO is wrapped in FilmsDataRepository. Each provider is @Singleton, so the component shares one
 * instance of each.
 */
package com.ralvelio.filmsearchapp.di.modules

import android.app.Application

import com.ralvelio.filmsearchapp.data.FilmsDataRepository
import com.ralvelio.filmsearchapp.data.dao.CachedFilmsDao
import com.ralvelio.filmsearchapp.data.db.CachedFilmsDatabase
import com.ralvelio.filmsearchapp.data.db.DatabaseProvider

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(application: Application): CachedFilmsDatabase {
        return DatabaseProvider.getInstance(application)
    }

    @Provides
    @Singleton
    fun provideCachedFilmsDao(database: CachedFilmsDatabase): CachedFilmsDao {
        return database.getCachedFilmsDao()
    }

    @Provides
    @Singleton
    fun provideRepository(cachedFilmsDao: CachedFilmsDao): FilmsDataRepository {
        return FilmsDataRepository(cachedFilmsDao)
    }

}
