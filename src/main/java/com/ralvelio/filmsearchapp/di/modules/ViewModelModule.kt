/*
 * Adds FilmsListViewModel to the ViewModel multibinding map under its own class, the key that
 * FilmsListViewModelFactory looks up.
 */
package com.ralvelio.filmsearchapp.di.modules

import androidx.lifecycle.ViewModel

import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    @ViewModelKey(FilmsListViewModel::class)
    @Binds
    @IntoMap
    internal abstract fun filmListViewModelProvider(filmsListViewModel: FilmsListViewModel): ViewModel

}
