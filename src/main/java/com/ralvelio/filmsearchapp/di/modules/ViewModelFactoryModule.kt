/*
 * Binds FilmsListViewModelFactory as the graph's ViewModelProvider.Factory, so injecting the
 * interface yields that factory.
 */
package com.ralvelio.filmsearchapp.di.modules

import androidx.lifecycle.ViewModelProvider

import com.ralvelio.filmsearchapp.di.viewmodels.FilmsListViewModelFactory

import dagger.Binds
import dagger.Module

@Module
abstract class ViewModelFactoryModule {

    @Binds
    abstract fun bindViewModelFactory(factory: FilmsListViewModelFactory): ViewModelProvider.Factory
}
