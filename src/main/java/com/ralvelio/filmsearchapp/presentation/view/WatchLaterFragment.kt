/*
 * Shows the films saved for later and handles taps on their rows. The list comes from the
 * watchLater LiveData of the activity-wide FilmsListViewModel, and each emission replaces the
 * adapter's items. Tapping a row opens the details screen. The add action schedules a reminder
 * notification before saving the film, and the remove action cancels the reminder and then deletes
 * the film by id.
 */
package com.ralvelio.filmsearchapp.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.callbacks.NotificationCallback
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.presentation.view.adapters.FilmsListRecyclerAdapter
import com.ralvelio.filmsearchapp.presentation.view.adapters.WatchLaterFilmsListRecyclerAdapter
import com.ralvelio.filmsearchapp.presentation.view.animators.ItemAddDeleteAnimator
import com.ralvelio.filmsearchapp.presentation.view.decoration.TopSpacingItemDecoration
import com.ralvelio.filmsearchapp.presentation.view.notification.NotificationHelper
import com.ralvelio.filmsearchapp.presentation.viewmodel.AutoDisposable
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel

class WatchLaterFragment : Fragment() {
    private val autoDisposable = AutoDisposable()
    private val viewModel: FilmsListViewModel by activityViewModels()
    /**
     * Assigned in initRecyclerView, so anything that touches it, including the LiveData observer,
     * must run after that call.
     */
    private lateinit var watchLaterFragmentAdapter: WatchLaterFilmsListRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound in onCreate rather than per view, so it follows the fragment's lifecycle, not the
        // view's.
        autoDisposable.bindTo(lifecycle)
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_watch_later, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler view and its adapter are built first because the observer set up next may
        // deliver a list at once and writes it into the adapter.
        initRecyclerView()
        initViewModel()
    }

    private fun initViewModel() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not add a second observer.
        viewModel.watchLater.observe(viewLifecycleOwner, Observer<List<TmdbFilm>> { filmList ->
            watchLaterFragmentAdapter.setItems(filmList)
        })
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview_watch_later_films).apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(TopSpacingItemDecoration(16))
            itemAnimator = ItemAddDeleteAnimator(context)
            watchLaterFragmentAdapter = WatchLaterFilmsListRecyclerAdapter(ItemClicks())
            adapter = watchLaterFragmentAdapter
        }
    }

    inner class ItemClicks : FilmsListRecyclerAdapter.OnItemClickListener {
        override fun click(filmCard: TmdbFilm, itemPosition: Int) {
            // The flags are set on the card object itself before it goes to the view model, so the
            // details screen sees the updated values. The cast on the next line assumes the host
            // activity is MainActivity.
            filmCard.isViewed = true
            filmCard.isNotificationSet = true
            viewModel.onFilmSelected(filmCard)
            (requireActivity() as MainActivity).openFilmDetailsFragment()
        }

        override fun addClick(filmCard: TmdbFilm, itemPosition: Int) {
            // A new NotificationHelper is created for this card on each click, and the result
            // arrives later through the callback.
            NotificationHelper(requireContext(), filmCard).apply {
                notificationSet(object : NotificationCallback {
                    // The card is added to the watch-later list only once the notification is
                    // scheduled, together with the time it will fire; on failure the list is left
                    // unchanged. The card is changed in place, so the list's diff sees no change and
                    // its row is redrawn here.
                    override fun onSuccess(timeOfNotification: Long) {
                        filmCard.isNotificationSet = true
                        filmCard.timeOfNotification = timeOfNotification
                        viewModel.insertToWatchLater(filmCard)
                        watchLaterFragmentAdapter.notifyItemChanged(itemPosition)
                    }

                    override fun onFailure() { }
                })
            }
        }

        override fun removeClick(filmCard: TmdbFilm, itemPosition: Int) {
            NotificationHelper(requireContext(), filmCard).apply {
                // The reminder is cancelled before the film is removed. No adapter notify call is
                // made here, so the list on screen changes only through the watchLater observer.
                cancelNotification()
            }
            viewModel.removeFromWatchLater(filmCard.id)
        }
    }

}
