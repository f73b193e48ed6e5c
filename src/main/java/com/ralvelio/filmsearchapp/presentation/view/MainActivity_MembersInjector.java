/*
 * Fills the injected fields of a MainActivity. injectMembers reads one value from each of its two
 * Providers and assigns them to the activity. The Android injector is set through the
 * DaggerAppCompatActivity injector, and the films-list ViewModel factory is written straight into
 * the activity's own field.
 */
package com.ralvelio.filmsearchapp.presentation.view;

import com.ralvelio.filmsearchapp.di.viewmodels.FilmsListViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<FilmsListViewModelFactory> filmsListViewModelFactoryProvider;

  public MainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FilmsListViewModelFactory> filmsListViewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.filmsListViewModelFactoryProvider = filmsListViewModelFactoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FilmsListViewModelFactory> filmsListViewModelFactoryProvider) {
    return new MainActivity_MembersInjector(androidInjectorProvider, filmsListViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The superclass's androidInjector member is filled first, before MainActivity's own field is
    // set.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectFilmsListViewModelFactory(instance, filmsListViewModelFactoryProvider.get());
  }

  public static void injectFilmsListViewModelFactory(MainActivity instance,
      FilmsListViewModelFactory filmsListViewModelFactory) {
    // Assigns the field directly, so filmsListViewModelFactory in MainActivity cannot be private.
    // This static method also lets a caller set a ready-made factory without going through a
    // Provider.
    instance.filmsListViewModelFactory = filmsListViewModelFactory;
  }
}
