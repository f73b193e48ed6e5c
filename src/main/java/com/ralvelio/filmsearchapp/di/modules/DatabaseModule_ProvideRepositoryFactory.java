/*
 * Exposes DatabaseModule.provideRepository as a Provider<FilmsDataRepository>. Each get() first
 * obtains the DAO, which in turn asks for the database, and hands it to the module. A null
 * repository from the module is rejected with a NullPointerException. This class caches nothing
 * itself.
 */
package com.ralvelio.filmsearchapp.di.modules;

import com.ralvelio.filmsearchapp.data.FilmsDataRepository;
import com.ralvelio.filmsearchapp.data.dao.CachedFilmsDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseModule_ProvideRepositoryFactory implements Factory<FilmsDataRepository> {
  private final DatabaseModule module;

  private final Provider<CachedFilmsDao> cachedFilmsDaoProvider;

  public DatabaseModule_ProvideRepositoryFactory(DatabaseModule module,
      Provider<CachedFilmsDao> cachedFilmsDaoProvider) {
    this.module = module;
    this.cachedFilmsDaoProvider = cachedFilmsDaoProvider;
  }

  @Override
  public FilmsDataRepository get() {
    // The DAO is resolved only here, on demand, so creating this factory never touches the
    // database.
    return provideRepository(module, cachedFilmsDaoProvider.get());
  }

  public static DatabaseModule_ProvideRepositoryFactory create(DatabaseModule module,
      Provider<CachedFilmsDao> cachedFilmsDaoProvider) {
    return new DatabaseModule_ProvideRepositoryFactory(module, cachedFilmsDaoProvider);
  }

  public static FilmsDataRepository provideRepository(DatabaseModule instance,
      CachedFilmsDao cachedFilmsDao) {
    return Preconditions.checkNotNull(instance.provideRepository(cachedFilmsDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
