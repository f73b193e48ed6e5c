/*
 * Exposes DatabaseModule.provideCachedFilmsDao as a Provider<CachedFilmsDao>. Each get() first
 * obtains the database from its provider and then asks the module for the DAO, so the database
 * always exists before its DAO. A null DAO is rejected with a NullPointerException.
 */
package com.ralvelio.filmsearchapp.di.modules;

import com.ralvelio.filmsearchapp.data.dao.CachedFilmsDao;
import com.ralvelio.filmsearchapp.data.db.CachedFilmsDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseModule_ProvideCachedFilmsDaoFactory implements Factory<CachedFilmsDao> {
  private final DatabaseModule module;

  private final Provider<CachedFilmsDatabase> databaseProvider;

  public DatabaseModule_ProvideCachedFilmsDaoFactory(DatabaseModule module,
      Provider<CachedFilmsDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CachedFilmsDao get() {
    // Without caching upstream, each call here would also request a new database; the component
    // prevents this by wrapping the database provider in DoubleCheck.
    return provideCachedFilmsDao(module, databaseProvider.get());
  }

  public static DatabaseModule_ProvideCachedFilmsDaoFactory create(DatabaseModule module,
      Provider<CachedFilmsDatabase> databaseProvider) {
    return new DatabaseModule_ProvideCachedFilmsDaoFactory(module, databaseProvider);
  }

  public static CachedFilmsDao provideCachedFilmsDao(DatabaseModule instance,
      CachedFilmsDatabase database) {
    return Preconditions.checkNotNull(instance.provideCachedFilmsDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
