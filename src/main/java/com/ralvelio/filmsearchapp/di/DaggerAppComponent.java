/*
 * Wires the app's object graph: the builder takes the Application, and the component turns it into
 * a chain of providers for the cached films database, its DAO, the repository, an HTTP client,
 * Retrofit, the API service, the interactor, a language string and the view model factory. Nearly
 * all of them are wrapped in DoubleCheck, so each object is built once per component and shared.
 * inject(App) gives the App a dispatching injector whose only entry maps MainActivity to a
 * subcomponent factory. That subcomponent then injects MainActivity with its own dispatching
 * injector and the shared view model factory.
 */
package com.ralvelio.filmsearchapp.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.ralvelio.filmsearchapp.App;
import com.ralvelio.filmsearchapp.data.FilmsDataRepository;
import com.ralvelio.filmsearchapp.data.TmdbApi;
import com.ralvelio.filmsearchapp.data.dao.CachedFilmsDao;
import com.ralvelio.filmsearchapp.data.db.CachedFilmsDatabase;
import com.ralvelio.filmsearchapp.di.modules.AppModule;
import com.ralvelio.filmsearchapp.di.modules.AppModule_ProvideAppLanguageFactory;
import com.ralvelio.filmsearchapp.di.modules.AppModule_ProvideInteractorFactory;
import com.ralvelio.filmsearchapp.di.modules.DatabaseModule;
import com.ralvelio.filmsearchapp.di.modules.DatabaseModule_ProvideCachedFilmsDaoFactory;
import com.ralvelio.filmsearchapp.di.modules.DatabaseModule_ProvideDatabaseFactory;
import com.ralvelio.filmsearchapp.di.modules.DatabaseModule_ProvideRepositoryFactory;
import com.ralvelio.filmsearchapp.di.modules.RemoteModule;
import com.ralvelio.filmsearchapp.di.modules.RemoteModule_ProvideOkHttpClientFactory;
import com.ralvelio.filmsearchapp.di.modules.RemoteModule_ProvideRetrofitFactory;
import com.ralvelio.filmsearchapp.di.modules.RemoteModule_ProvideTmdbApiServiceFactory;
import com.ralvelio.filmsearchapp.di.modules.ViewsBuildersModule_ContributeMainActivity.MainActivitySubcomponent;
import com.ralvelio.filmsearchapp.di.viewmodels.FilmsListViewModelFactory;
import com.ralvelio.filmsearchapp.di.viewmodels.FilmsListViewModelFactory_Factory;
import com.ralvelio.filmsearchapp.domain.TmdbInteractor;
import com.ralvelio.filmsearchapp.presentation.view.MainActivity;
import com.ralvelio.filmsearchapp.presentation.view.MainActivity_MembersInjector;
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel;
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel_Factory;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Not cached: each get() returns a new MainActivitySubcomponentFactory, which is cheap because
  // the factory holds no state.
  private Provider<MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

  // InstanceFactory hands back the same Application object on every get().
  private Provider<Application> applicationProvider;

  private Provider<FilmsDataRepository> provideRepositoryProvider;

  private Provider<CachedFilmsDao> provideCachedFilmsDaoProvider;

  private Provider<CachedFilmsDatabase> provideDatabaseProvider;

  private Provider<TmdbApi> provideTmdbApiServiceProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<TmdbInteractor> provideInteractorProvider;

  private Provider<String> provideAppLanguageProvider;

  // Left unwrapped by DoubleCheck in initialize, so this component does not cache the view model
  // itself.
  private Provider<FilmsListViewModel> filmsListViewModelProvider;

  private Provider<FilmsListViewModelFactory> filmsListViewModelFactoryProvider;

  // Keyed by view model class; built as a one-entry map for FilmsListViewModel.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // Private, so instances come only from builder().build(), which guarantees a non-null
  // Application.
  private DaggerAppComponent(AppModule appModuleParam, DatabaseModule databaseModuleParam,
      RemoteModule remoteModuleParam, Application applicationParam) {

    initialize(appModuleParam, databaseModuleParam, remoteModuleParam, applicationParam);

  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    // The raw cast is needed because the stored provider yields MainActivitySubcomponent.Factory,
    // not AndroidInjector.Factory<?>, and Java generics will not widen Provider's type argument.
    return Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>singletonMap(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider);
  }

  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    // A new DispatchingAndroidInjector is built on every call, and the string-keyed map is empty,
    // so only MainActivity.class can be dispatched.
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final DatabaseModule databaseModuleParam,
      final RemoteModule remoteModuleParam, final Application applicationParam) {
    // Anonymous, not DoubleCheck, so no factory is cached; the inner factory class can still reach
    // this component's fields.
    this.mainActivitySubcomponentFactoryProvider = new Provider<MainActivitySubcomponent.Factory>() {
      @Override
      public MainActivitySubcomponent.Factory get() {
        return new MainActivitySubcomponentFactory();
      }
    };
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // Order matters: each create() captures the current value of the fields it takes, so a
    // provider must be assigned before any line that uses it, or null is passed in. For example,
    // the database must be set before the DAO on the next line, and the DAO before the repository.
    this.provideDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvideDatabaseFactory.create(databaseModuleParam, applicationProvider));
    this.provideCachedFilmsDaoProvider = DoubleCheck.provider(DatabaseModule_ProvideCachedFilmsDaoFactory.create(databaseModuleParam, provideDatabaseProvider));
    this.provideRepositoryProvider = DoubleCheck.provider(DatabaseModule_ProvideRepositoryFactory.create(databaseModuleParam, provideCachedFilmsDaoProvider));
    this.provideOkHttpClientProvider = DoubleCheck.provider(RemoteModule_ProvideOkHttpClientFactory.create(remoteModuleParam));
    this.provideRetrofitProvider = DoubleCheck.provider(RemoteModule_ProvideRetrofitFactory.create(remoteModuleParam, provideOkHttpClientProvider));
    this.provideTmdbApiServiceProvider = DoubleCheck.provider(RemoteModule_ProvideTmdbApiServiceFactory.create(remoteModuleParam, provideRetrofitProvider));
    // The database provider reaches the interactor both directly and through the DAO and
    // repository chain; DoubleCheck makes both paths yield the same database instance.
    this.provideInteractorProvider = DoubleCheck.provider(AppModule_ProvideInteractorFactory.create(appModuleParam, provideRepositoryProvider, provideTmdbApiServiceProvider, provideDatabaseProvider));
    this.provideAppLanguageProvider = DoubleCheck.provider(AppModule_ProvideAppLanguageFactory.create(appModuleParam, applicationProvider));
    this.filmsListViewModelProvider = FilmsListViewModel_Factory.create(provideInteractorProvider, provideAppLanguageProvider);
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1).put(FilmsListViewModel.class, (Provider) filmsListViewModelProvider).build();
    // Cached, so every MainActivity injection receives the same view model factory.
    this.filmsListViewModelFactoryProvider = DoubleCheck.provider(FilmsListViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  private App injectApp(App instance) {
    // Sets only the App's injector field; no other App members are touched.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  // application(...) must be called before build(), otherwise build() fails.
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // Rejects null at once with a NullPointerException.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if application(...) was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each component gets fresh module instances from their no-argument constructors.
      return new DaggerAppComponent(new AppModule(), new DatabaseModule(), new RemoteModule(), application);
    }
  }

  private final class MainActivitySubcomponentFactory implements MainActivitySubcomponent.Factory {
    @Override
    public MainActivitySubcomponent create(MainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MainActivitySubcomponentImpl(activity);
    }
  }

  private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
    /**
     * The activity is not kept, so this subcomponent holds no per-activity state.
     */
    private MainActivitySubcomponentImpl(MainActivity mainActivityParam) {

    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      // The dispatching injector is injected first, then the view model factory is taken from the
      // parent component's cached provider.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      MainActivity_MembersInjector.injectFilmsListViewModelFactory(instance, DaggerAppComponent.this.filmsListViewModelFactoryProvider.get());
      return instance;
    }
  }
}
