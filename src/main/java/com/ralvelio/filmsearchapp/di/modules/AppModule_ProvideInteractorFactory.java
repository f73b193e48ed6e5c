/*
 * Turns AppModule.provideInteractor into a Provider<TmdbInteractor> by pulling the repository, the
 * API service and the cached films database from their providers each time get() is called. The
 * providers are only asked when get() runs, not when the factory is created, so building the
 * factory triggers no database or network setup. A null interactor from the module is rejected
 * with a NullPointerException.
 */
package com.ralvelio.filmsearchapp.di.modules;

import com.ralvelio.filmsearchapp.data.FilmsDataRepository;
import com.ralvelio.filmsearchapp.data.TmdbApi;
import com.ralvelio.filmsearchapp.data.db.CachedFilmsDatabase;
import com.ralvelio.filmsearchapp.domain.TmdbInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideInteractorFactory implements Factory<TmdbInteractor> {
  private final AppModule module;

  private final Provider<FilmsDataRepository> filmsDataRepositoryProvider;

  private final Provider<TmdbApi> tmdbApiProvider;

  private final Provider<CachedFilmsDatabase> roomDatabaseProvider;

  public AppModule_ProvideInteractorFactory(AppModule module,
      Provider<FilmsDataRepository> filmsDataRepositoryProvider,
      Provider<TmdbApi> tmdbApiProvider, Provider<CachedFilmsDatabase> roomDatabaseProvider) {
    this.module = module;
    this.filmsDataRepositoryProvider = filmsDataRepositoryProvider;
    this.tmdbApiProvider = tmdbApiProvider;
    this.roomDatabaseProvider = roomDatabaseProvider;
  }

  @Override
  public TmdbInteractor get() {
    // Arguments are resolved left to right: first the repository, which in the component's wiring
    // also builds the database and DAO, then the API service, then the database, which the
    // component's DoubleCheck then returns from its cache.
    return provideInteractor(module, filmsDataRepositoryProvider.get(), tmdbApiProvider.get(), roomDatabaseProvider.get());
  }

  public static AppModule_ProvideInteractorFactory create(AppModule module,
      Provider<FilmsDataRepository> filmsDataRepositoryProvider,
      Provider<TmdbApi> tmdbApiProvider, Provider<CachedFilmsDatabase> roomDatabaseProvider) {
    return new AppModule_ProvideInteractorFactory(module, filmsDataRepositoryProvider, tmdbApiProvider, roomDatabaseProvider);
  }

  public static TmdbInteractor provideInteractor(AppModule instance,
      FilmsDataRepository filmsDataRepository, TmdbApi tmdbApi,
      CachedFilmsDatabase roomDatabase) {
    return Preconditions.checkNotNull(instance.provideInteractor(filmsDataRepository, tmdbApi, roomDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
