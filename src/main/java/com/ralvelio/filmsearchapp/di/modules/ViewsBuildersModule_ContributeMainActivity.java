/*
 * Declares a MainActivity subcomponent that uses ViewModelModule and binds its factory into the
 * class-keyed injector map under MainActivity.class. The dispatching injector uses that map to
 * find the factory when MainActivity asks to be injected.
 */
package com.ralvelio.filmsearchapp.di.modules;

import com.ralvelio.filmsearchapp.presentation.view.MainActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ViewsBuildersModule_ContributeMainActivity.MainActivitySubcomponent.class)
public abstract class ViewsBuildersModule_ContributeMainActivity {
  /**
   * Private constructor: the class only carries binding declarations and is never instantiated.
   */
  private ViewsBuildersModule_ContributeMainActivity() {}

  @Binds
  @IntoMap
  @ClassKey(MainActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MainActivitySubcomponent.Factory builder);

  @Subcomponent(modules = ViewModelModule.class)
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainActivity> {}
  }
}
