/*
 * Exposes RemoteModule.provideTmdbApiService as a Provider<TmdbApi>. Each get() obtains a Retrofit
 * instance, which in the component's wiring depends on the OkHttp client, and asks the module to
 * build the API service from it. A null service is rejected with a NullPointerException.
 */
package com.ralvelio.filmsearchapp.di.modules;

import com.ralvelio.filmsearchapp.data.TmdbApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteModule_ProvideTmdbApiServiceFactory implements Factory<TmdbApi> {
  private final RemoteModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RemoteModule_ProvideTmdbApiServiceFactory(RemoteModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TmdbApi get() {
    return provideTmdbApiService(module, retrofitProvider.get());
  }

  public static RemoteModule_ProvideTmdbApiServiceFactory create(RemoteModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RemoteModule_ProvideTmdbApiServiceFactory(module, retrofitProvider);
  }

  public static TmdbApi provideTmdbApiService(RemoteModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideTmdbApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
