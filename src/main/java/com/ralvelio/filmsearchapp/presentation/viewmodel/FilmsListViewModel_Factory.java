/*
 * Supplies FilmsListViewModel objects from two Providers, one for the TmdbInteractor and one for
 * the app language String. get() resolves both providers and passes the values to the constructor
 * through newInstance. create() wraps the providers so this factory can sit in an object graph.
 */
package com.ralvelio.filmsearchapp.presentation.viewmodel;

import com.ralvelio.filmsearchapp.domain.TmdbInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilmsListViewModel_Factory implements Factory<FilmsListViewModel> {
  private final Provider<TmdbInteractor> tmdbInteractorProvider;

  private final Provider<String> appLanguageProvider;

  public FilmsListViewModel_Factory(Provider<TmdbInteractor> tmdbInteractorProvider,
      Provider<String> appLanguageProvider) {
    this.tmdbInteractorProvider = tmdbInteractorProvider;
    this.appLanguageProvider = appLanguageProvider;
  }

  @Override
  public FilmsListViewModel get() {
    // Both providers are asked again on every call, and newInstance uses new, so each get() yields
    // a fresh ViewModel.
    return newInstance(tmdbInteractorProvider.get(), appLanguageProvider.get());
  }

  public static FilmsListViewModel_Factory create(Provider<TmdbInteractor> tmdbInteractorProvider,
      Provider<String> appLanguageProvider) {
    return new FilmsListViewModel_Factory(tmdbInteractorProvider, appLanguageProvider);
  }

  public static FilmsListViewModel newInstance(TmdbInteractor tmdbInteractor,
      String appLanguage) {
    return new FilmsListViewModel(tmdbInteractor, appLanguage);
  }
}
