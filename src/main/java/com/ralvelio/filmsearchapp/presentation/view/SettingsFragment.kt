/*
 * Lets the user switch a dark background on or off and open the TMDB website in a browser. When
 * the view is created, the saved dark-mode flag is read from the preference object in the
 * activity-wide FilmsListViewModel and shown on the switch. Each later toggle repaints the
 * activity's main layout and writes the new flag back through the same preference object.
 */
package com.ralvelio.filmsearchapp.presentation.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel

class SettingsFragment : Fragment() {
    /**
     * Scoped to the activity, so every fragment of that activity that asks for it, including
     * WatchLaterFragment, gets the same FilmsListViewModel instance.
     */
    private val viewModel: FilmsListViewModel by activityViewModels()

    var isDarkMode: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isDarkMode = viewModel.preference.getDarkModeSettings()
        // The saved value is set on the switch before the listener is attached, so restoring it
        // neither repaints the background nor saves the flag again.
        requireView().findViewById<Switch>(R.id.dark_mode_switch).isChecked = isDarkMode
        requireView().findViewById<Switch>(R.id.dark_mode_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Looks up main_layout in the activity's view hierarchy, not this fragment's,
                    // so the screen behind the fragment is recoloured.
                    requireActivity().findViewById<ConstraintLayout>(R.id.main_layout).apply {
                        setBackgroundColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorDarkGray
                            )
                        )
                    }
                    isDarkMode = true
                } else {
                    requireActivity().findViewById<ConstraintLayout>(R.id.main_layout).apply {
                        setBackgroundColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorWhite
                            )
                        )
                    }
                    isDarkMode = false
                }
                // Runs after both branches, so the stored flag matches the switch after every
                // toggle.
                viewModel.preference.saveDarkModeSetting(isDarkMode)
            }
        requireView().findViewById<TextView>(R.id.button_tmdb).setOnClickListener {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://www.themoviedb.org/"))
            startActivity(browserIntent)
        }
    }

}
