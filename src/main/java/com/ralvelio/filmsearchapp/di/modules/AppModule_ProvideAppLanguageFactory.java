/*
 * Adapts AppModule.provideAppLanguage to a Provider<String>. Each get() fetches the Application
 * from its provider and passes it to the module. A null result is turned into a
 * NullPointerException with the message shown. This class caches nothing; the component wraps it
 * in DoubleCheck.
 */
package com.ralvelio.filmsearchapp.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideAppLanguageFactory implements Factory<String> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AppModule_ProvideAppLanguageFactory(AppModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public String get() {
    return provideAppLanguage(module, applicationProvider.get());
  }

  public static AppModule_ProvideAppLanguageFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new AppModule_ProvideAppLanguageFactory(module, applicationProvider);
  }

  // Static, so callers can invoke the module method with the null check without building a
  // factory.
  public static String provideAppLanguage(AppModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideAppLanguage(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
