package com.ralvelio.filmsearchapp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.presentation.view.MainActivity
import com.ralvelio.filmsearchapp.presentation.view.adapters.FilmsListRecyclerAdapter
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel
import com.ralvelio.filmsearchapp.stubs.TmdbStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the TMDB stand-in on this machine for each test and points the app at it, as the README's
 * start does.
 */
abstract class AppTestSupport {
    lateinit var standIn: TmdbStandIn

    @Before
    fun startStandIn() {
        // A new TmdbStandIn is made before every test, so no state is shared between tests.
        standIn = TmdbStandIn(0)
        // Both properties are set before launch(). The view holders read tmdb.image_url at bind
        // time.
        System.setProperty("tmdb.base_url", standIn.baseUrl())
        System.setProperty("tmdb.image_url", standIn.baseUrl())
    }

    @After
    fun stopStandIn() {
        // Closed after each test, so the next test's instance starts clean.
        standIn.close()
    }

    /** Starts MainActivity through the manifest's launcher intent. */
    fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails at once if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper, as the device would, until the condition holds. */
    fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // The check comes before idling, so a condition that never holds fails after timeoutMs
            // instead of hanging.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            // Steps of 16 ms move the main looper like frame ticks. The sleep gives background
            // threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
    }

    /** Lets the looper and the background threads run for a while. */
    fun settle(ms: Long = 500) {
        val end = System.currentTimeMillis() + ms
        // This reuses waitUntil's looper pumping. An ms above its 20 s default timeout would fail
        // the check.
        waitUntil { System.currentTimeMillis() >= end }
    }

    /** The titles of one page of the stand-in's popular films, read from its data file. */
    fun popularTitles(page: Int): List<String> = catalogue.drop((page - 1) * 20).take(20).map { it.first }

    /**
     * first throws NoSuchElementException when no film in the data file has that id.
     */
    fun title(id: Int): String = catalogue.first { it.second == id }.first

    /**
     * Sorted by popularity, highest first, to match the popular list. Page 2 therefore starts at
     * index 20.
     */
    private val catalogue: List<Pair<String, Int>> by lazy {
        JsonParser().parse(TmdbStandIn::class.java.getResource("/films.json")!!.readText()).asJsonArray
            .map { it.asJsonObject }
            .sortedByDescending { it["popularity"].asDouble }
            .map { it["title"].asString to it["id"].asInt }
    }

    /**
     * This reads the adapter's items, not its views, so it includes rows not yet laid out.
     */
    fun films(activity: Activity, recyclerId: Int): List<TmdbFilm> =
        (activity.findViewById<RecyclerView>(recyclerId).adapter as FilmsListRecyclerAdapter).getItems

    /**
     * Only bound holders are found. A position off screen gives null, and !! throws.
     */
    fun card(activity: Activity, recyclerId: Int, position: Int): View =
        activity.findViewById<RecyclerView>(recyclerId).findViewHolderForAdapterPosition(position)!!.itemView

    /** Waits for the snackbar, then checks that it tells of the connection error. */
    fun assertConnectionErrorShown(activity: Activity) {
        // The snackbar text view exists only while a snackbar is shown.
        waitUntil { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(activity.getString(R.string.connection_error),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    /** The fragment that MainActivity's container shows. */
    fun shownFragment(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** The view model that MainActivity and its fragments share. */
    fun viewModel(activity: MainActivity): FilmsListViewModel =
        ViewModelProvider(activity, activity.filmsListViewModelFactory).get(FilmsListViewModel::class.java)
}
