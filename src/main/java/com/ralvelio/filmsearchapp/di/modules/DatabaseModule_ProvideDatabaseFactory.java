/*
 * Exposes DatabaseModule.provideDatabase as a Provider<CachedFilmsDatabase>, passing it the
 * Application taken from the Application provider on each get(). A null database from the module
 * is rejected with a NullPointerException. This class does no caching; the component wraps it in
 * DoubleCheck so one database serves the whole graph.
 */
package com.ralvelio.filmsearchapp.di.modules;

import android.app.Application;

import com.ralvelio.filmsearchapp.data.db.CachedFilmsDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseModule_ProvideDatabaseFactory implements Factory<CachedFilmsDatabase> {
  private final DatabaseModule module;

  private final Provider<Application> applicationProvider;

  public DatabaseModule_ProvideDatabaseFactory(DatabaseModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CachedFilmsDatabase get() {
    return provideDatabase(module, applicationProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(DatabaseModule module,
      Provider<Application> applicationProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(module, applicationProvider);
  }

  public static CachedFilmsDatabase provideDatabase(DatabaseModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideDatabase(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
