/*
 * Has Dagger generate a MainActivity injector subcomponent that also installs ViewModelModule,
 * making its map entry available there.
 */
package com.ralvelio.filmsearchapp.di.modules

import com.ralvelio.filmsearchapp.presentation.view.MainActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ViewsBuildersModule {

    @ContributesAndroidInjector(modules = [ViewModelModule::class])
    abstract fun contributeMainActivity(): MainActivity

}
