/*
 * Detail screen that observes the selected film of the FilmsListViewModel shared with its
 * activity. Each time the selection emits, it fills in the title, rating, release date, overview
 * and poster. The watch-later button opens NotificationHelper's date and time pickers. Once a time
 * is chosen, the film is flagged and stored through the same view model.
 */
package com.ralvelio.filmsearchapp.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.callbacks.NotificationCallback
import com.ralvelio.filmsearchapp.presentation.view.notification.NotificationHelper
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel

/**
 * Shows the film selected in the shared view model; its button sets a watch-later reminder.
 */
class FilmDetailsFragment : Fragment() {
    /**
     * activityViewModels scopes the view model to the host activity, so a film selected in the
     * list is visible here.
     */
    private val viewModel: FilmsListViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_film_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties updates to this view's lifetime, so a re-created
        // view gets its own observer and old views are not written to.
        viewModel.getSelectedFilm().observe(viewLifecycleOwner) { film ->
            view.findViewById<TextView>(R.id.details_title).text = film.title
            view.findViewById<TextView>(R.id.details_rating).text = film.vote_average.toString()
            view.findViewById<TextView>(R.id.details_release_date).text = film.release_date
            view.findViewById<TextView>(R.id.details_overview).text = film.overview
            // The poster URL is the tmdb.image_url system property (or the default TMDB image
            // host) followed by t/p/w342 and the poster path. For example, poster_path /p.jpg
            // becomes host plus t/p/w342/p.jpg. A failed load shows no_image.
            Glide.with(this)
                .load("${System.getProperty("tmdb.image_url", "https://image.tmdb.org/")}t/p/w342${film.poster_path}")
                .error(R.drawable.no_image)
                .into(view.findViewById<ImageView>(R.id.details_poster))
            // The listener is replaced on each emission, so the click acts on the film currently
            // shown.
            view.findViewById<View>(R.id.details_watch_later).setOnClickListener {
                NotificationHelper(requireContext(), film).notificationSet(object : NotificationCallback {
                    override fun onSuccess(timeOfNotification: Long) {
                        // The flags are set on the shown film object before insertToWatchLater, so
                        // the stored row carries the chosen reminder time.
                        film.isNotificationSet = true
                        film.timeOfNotification = timeOfNotification
                        viewModel.insertToWatchLater(film)
                    }

                    // A cancelled picker leaves the film unchanged, and nothing is stored.
                    override fun onFailure() {}
                })
            }
        }
    }
}
