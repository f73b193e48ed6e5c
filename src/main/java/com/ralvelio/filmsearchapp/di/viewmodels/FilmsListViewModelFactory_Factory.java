/*
 * Builds FilmsListViewModelFactory objects for Dagger. get() reads the map of ViewModel classes to
 * their Providers from the stored Provider and passes it to the constructor. create() wraps a
 * provider for an object graph, while newInstance() builds straight from a map that is already
 * resolved.
 */
package com.ralvelio.filmsearchapp.di.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class FilmsListViewModelFactory_Factory implements Factory<FilmsListViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider;

  public FilmsListViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider) {
    this.viewModelsProvider = viewModelsProvider;
  }

  @Override
  public FilmsListViewModelFactory get() {
    // The map is fetched again on every call, and newInstance uses new, so each get() returns a
    // separate factory.
    return newInstance(viewModelsProvider.get());
  }

  public static FilmsListViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider) {
    return new FilmsListViewModelFactory_Factory(viewModelsProvider);
  }

  public static FilmsListViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels) {
    return new FilmsListViewModelFactory(viewModels);
  }
}
