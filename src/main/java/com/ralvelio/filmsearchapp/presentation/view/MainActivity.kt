/*
 * Hosts the app's screens in one fragment container, which is driven by a bottom navigation bar,
 * the back stack and the intent that started the activity. A FilmsListViewModel built by the
 * injected factory feeds LiveData into the activity: the sizes of the favorites and watch-later
 * lists become badge counts, and a boolean flag shows or hides the progress bar. Navigation setup
 * must run before the view model is observed, because the observers write to badge fields that
 * navigation setup assigns. On a fresh start the home list is pushed as the back stack entry named
 * "home". Tab taps then either pop back to that entry or push a new one, and Back on the last
 * entry asks before exiting.
 */
package com.ralvelio.filmsearchapp.presentation.view

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.di.viewmodels.FilmsListViewModelFactory
import com.ralvelio.filmsearchapp.presentation.viewmodel.AutoDisposable
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel
import com.google.android.material.badge.BadgeDrawable
import dagger.android.support.DaggerAppCompatActivity
import kotlinx.android.synthetic.main.activity_main.*
import timber.log.Timber
import javax.inject.Inject

class MainActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var filmsListViewModelFactory: FilmsListViewModelFactory

    private lateinit var badgeFavorites: BadgeDrawable
    private lateinit var badgeWatchLater: BadgeDrawable
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    private val autoDisposable = AutoDisposable()
    /**
     * The view model is created lazily on first access, so the injected factory must already be
     * set by then; the Dagger base class injects it during super.onCreate.
     */
    private val viewModel: FilmsListViewModel by viewModels {
        filmsListViewModelFactory
    }

    companion object {
        var DY = 0f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        autoDisposable.bindTo(lifecycle)

        Timber.e(viewModel.toString())

        // This must run before initViewModel, because the observers there assign badge counts, and
        // reading badgeFavorites or badgeWatchLater before initBadges sets them throws
        // UninitializedPropertyAccessException.
        initBottomNavigation()
        initViewModel()
        loadSettingsOnAppStart()
        launchFirstFragment(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume, which re-fetches the badges and replaces the listeners.
        initBottomNavigation()
    }

    private fun initViewModel() {
        viewModel.favoriteFilms.observe(this, Observer { list ->
            badgeFavorites.number = list.size
            badgeFavorites.isVisible = list.isNotEmpty()
        })
        viewModel.watchLater.observe(this, Observer { list ->
            badgeWatchLater.number = list.size
            badgeWatchLater.isVisible = list.isNotEmpty()
        })
        viewModel.showProgressBar.observe(this, Observer {
            if (it) {
                progress_bar.visibility = View.VISIBLE
            } else {
                progress_bar.visibility = View.GONE
            }
        })
    }

    private fun launchFirstFragment(savedInstanceState: Bundle?) {
        // This runs only on a fresh start; after recreation the FragmentManager restores the
        // container and the back stack itself, so adding the list again would duplicate the "home"
        // entry.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.fragment_container, FilmsListFragment())
                .addToBackStack("home")
                .commit()

            // получаю данные фильма из PUSH уведомления
            val data = intent.extras?.getString("film")
            // Both checks read the same "film" extra, as a String here and as a Parcelable below;
            // whichever is present opens the details screen on top of the home list.
            if (!data.isNullOrBlank()) {
                viewModel.getDataFromPush(data)
                openFilmDetailsFragment()
            }

            // получаю фильм, переданный в intent
            val selectedMovie = intent.getParcelableExtra<TmdbFilm>("film")
            if (selectedMovie != null) {
                viewModel.onFilmSelected(selectedMovie)
                openFilmDetailsFragment()
            }
        }
    }

    fun openFilmDetailsFragment() {
        val fragment = FilmDetailsFragment()
        supportFragmentManager
            .beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(R.id.fragment_container, fragment, fragment.tag)
            .addToBackStack(null)
            .commit()
    }

    private fun loadSettingsOnAppStart() {
        // Only the dark setting changes anything here; otherwise the layout keeps its default
        // background.
        if (viewModel.preference.getDarkModeSettings()) {
            main_layout.setBackgroundResource(R.color.colorDarkGray)
        }
    }

    private fun initBottomNavigation() {
        initBadges()

        bottom_navigation.setOnNavigationItemSelectedListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

            when (it.itemId) {
                R.id.navigation_favorites -> {
                    newFragmentTransaction(FavoritesFragment(), "favorites")
                }
                R.id.navigation_home -> {
                    if (fragment !is FilmsListFragment) {
                        // Flag 0 pops every entry above "home" but keeps "home" itself, which
                        // returns to the existing list without creating a new one; nothing happens
                        // if the list is already visible.
                        supportFragmentManager.popBackStack("home", 0)
                    }
                }
                R.id.navigation_settings -> {
                    newFragmentTransaction(SettingsFragment(), "settings")
                }
                R.id.navigation_watch_later -> {
                    newFragmentTransaction(WatchLaterFragment(), "watch_later")
                }
            }
            // Returning true makes the tapped item display as selected.
            true
        }

        // Keeps the bottom bar in step when Back, not a tap, changes the visible fragment. The one
        // from an earlier call is removed first, so only one listener is registered.
        backStackListener?.let { supportFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = FragmentManager.OnBackStackChangedListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

            // A fragment with no tab of its own, such as FilmDetailsFragment, matches no case, so
            // the previously checked item stays checked.
            when (fragment) {
                is SettingsFragment -> {
                    bottom_navigation.menu.findItem(R.id.navigation_settings).isChecked = true
                }
                is FilmsListFragment -> {
                    bottom_navigation.menu.findItem(R.id.navigation_home).isChecked = true
                }
                is FavoritesFragment -> {
                    bottom_navigation.menu.findItem(R.id.navigation_favorites).isChecked = true
                }
                is WatchLaterFragment -> {
                    bottom_navigation.menu.findItem(R.id.navigation_watch_later).isChecked = true
                }
            }
        }.also { supportFragmentManager.addOnBackStackChangedListener(it) }
    }

    private fun initBadges() {
        // getOrCreateBadge returns the existing badge on later calls, so the repeated calls from
        // onResume keep the counts the observers have set.
        badgeFavorites = bottom_navigation.getOrCreateBadge(R.id.navigation_favorites)
        badgeFavorites.backgroundColor = ContextCompat.getColor(this, R.color.colorPink)
        // A badge whose count is still 0 is hidden rather than shown empty.
        if (badgeFavorites.number == 0) {
            badgeFavorites.isVisible = false
        }

        badgeWatchLater = bottom_navigation.getOrCreateBadge(R.id.navigation_watch_later)
        badgeWatchLater.backgroundColor = ContextCompat.getColor(this, R.color.colorPink)
        if (badgeWatchLater.number == 0) {
            badgeWatchLater.isVisible = false
        }
    }

    private fun newFragmentTransaction(fragment: Fragment, backstackTag: String) {
        supportFragmentManager
            .beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(R.id.fragment_container, fragment, fragment.tag)
            .addToBackStack(backstackTag)
            .commit()
    }

    override fun onBackPressed() {
        val fragmentCount = supportFragmentManager.backStackEntryCount

        // A count of one means only the "home" list is left; popping it would leave the container
        // empty, so the user is asked to confirm leaving instead.
        if (fragmentCount == 1) {
            exitDialog().show()
        } else {
            super.onBackPressed()
        }
    }

    private fun exitDialog(): AlertDialog {
        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialog)
            .setTitle(getString(R.string.exit))
            .setMessage(getString(R.string.exit_text))
            .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                dialog.dismiss()
                // Closes the activity itself, not just the dialog.
                finish()
            }
            .setNegativeButton(getString(R.string.no)) { dialog, _ ->
                dialog.dismiss()
            }
        val dialog = builder.create()
        // Swaps the dialog window's default background for a transparent one, so the window adds
        // no backdrop of its own around the content styled by CustomAlertDialog.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }
}
