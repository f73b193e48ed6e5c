/*
 * Creates ViewModels from a Dagger-built map that pairs each class with a Provider, so a new
 * ViewModel only needs a new map entry.
 */
package com.ralvelio.filmsearchapp.di.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class FilmsListViewModelFactory @Inject constructor(
    private val viewModels: @JvmSuppressWildcards Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Lookup is by exact class, so a subclass or an unregistered class throws.
        val creator = viewModels[modelClass]
            ?: throw IllegalArgumentException("model class $modelClass not found")

        return creator.get() as T
    }

}
