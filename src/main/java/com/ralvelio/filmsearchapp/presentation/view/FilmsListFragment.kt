/*
 * Shows films in two grids that share one screen: the main list, fed by viewModel.cachedFilms, and
 * the search list, fed by viewModel.filmsFromSearch. Which grid is visible depends on whether the
 * search text is empty. Typed text goes through an Rx Observable that wraps the SearchView
 * listener, is debounced, and becomes a page-1 search request. Downward scrolling on either grid
 * passes its position counts to the viewModel's pagination methods. Before each batch is shown,
 * its films are flagged by title against local copies of the favorites, viewed and watch-later
 * lists, and card clicks through ItemClicks update those flags and refresh the clicked cell.
 */
package com.ralvelio.filmsearchapp.presentation.view

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.extensions.addTo
import com.ralvelio.filmsearchapp.presentation.view.adapters.FilmsListRecyclerAdapter
import com.ralvelio.filmsearchapp.presentation.view.animators.MainRecyclerViewAnimator
import com.ralvelio.filmsearchapp.presentation.view.decoration.TopSpacingItemDecoration
import com.ralvelio.filmsearchapp.presentation.viewmodel.AutoDisposable
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit

class FilmsListFragment : Fragment() {

    /**
     * Assigned in initRecyclerView, which onViewCreated calls before initViewModel, because the
     * observers and ItemClicks read this adapter without checking whether it is initialized.
     */
    private lateinit var filmsListFragmentAdapter: FilmsListRecyclerAdapter
    /**
     * Holds search results only; cleared on every text change, and the filmsFromSearch observer
     * sets its items.
     */
    internal lateinit var searchListFragmentAdapter: FilmsListRecyclerAdapter
    /**
     * Reassigned with a new Snackbar each time initSnackbar runs, so it only refers to the latest
     * error bar.
     */
    private lateinit var snackbar: Snackbar
    /**
     * This list and the two below are local mirrors refilled by the LiveData observers, read only
     * when flagging a newly arrived batch, so a change here does not re-flag cards already shown.
     */
    private var favoritesFilmsList: MutableList<TmdbFilm> = mutableListOf()
    private var viewedFilmsList: MutableList<TmdbFilm> = mutableListOf()
    private var watchLaterFilmsList: MutableList<TmdbFilm> = mutableListOf()
    /**
     * Bound to the lifecycle in onCreate, before onViewCreated adds the search subscription to it
     * through addTo.
     */
    private val autoDisposable = AutoDisposable()
    /**
     * Holds the raw text from the last onQueryTextChange, not lowercased or trimmed, and is passed
     * to doSearchPagination so later pages use the current search.
     */
    var query = ""
    /**
     *  Shared with the activity, so the viewmodel state survives configuration changes.
     *  For example, when device orientation was changed.
     */
    internal val viewModel: FilmsListViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding happens here, once per fragment instance, so that it comes before any
        // subscription is added in onViewCreated.
        autoDisposable.bindTo(lifecycle)
        /**
         * Saves fragment instance through configuration changes.
         * For example, when device orientation was changed.
         */
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_films_list, container, false)
    }

    /**
     * Order matters: initRecyclerView assigns both adapters that initViewModel's observers and
     * initSearch's listener use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRecyclerView()
        initViewModel()
        initPullToRefresh() //Pull down to refresh.
        initParallaxEffect()
        initSearch()
    }

    /**
     * Styles the toolbar's SearchView, makes a click anywhere on it expand the field, and sets up
     * the debounced search stream.
     */
    private fun initSearch() {
        val searchViewItem = requireView()
            .findViewById<View>(R.id.toolbar)
            .findViewById<SearchView>(R.id.search_films)
        searchViewItem.setBackgroundResource(R.drawable.rounded_border_shape_yellow)
        requireView().findViewById<View>(R.id.toolbar)
            .findViewById<SearchView>(R.id.search_films).setOnClickListener {
                requireView().findViewById<View>(R.id.toolbar)
                    .findViewById<SearchView>(R.id.search_films)
                    .isIconified = false
            }
        // Drops focus from the field so it does not start focused when the view is created.
        requireView().findViewById<View>(R.id.toolbar)
            .findViewById<SearchView>(R.id.search_films).clearFocus()

        // Search function realization with using of RxJava.
        val observable = Observable.create<String> { subscriber ->
            run {
                // This block runs only when the stream is subscribed below, and installing the
                // listener is what starts emissions; a resubscription from retry installs it
                // again.
                requireView().findViewById<View>(R.id.toolbar)
                    .findViewById<SearchView>(R.id.search_films)
                    .setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                        // Fires on every keystroke: it clears old results and switches grids
                        // before the debounced request runs. For example, deleting the last
                        // character leaves "", which shows the main grid again, and the blank
                        // filter stops any request.
                        override fun onQueryTextChange(newText: String): Boolean {
                            // The debounced request below always asks for page 1, so the counter
                            // is reset to the page after it, matching the convention noted on
                            // currentlyLoadedPage.
                            viewModel.currentlyLoadedSearchPage = 2
                            searchListFragmentAdapter.clearList()
                            if (newText.isEmpty()) {
                                requireView().findViewById<RecyclerView>(R.id.recyclerview_films_search).visibility =
                                    View.GONE
                                requireView().findViewById<RecyclerView>(R.id.recyclerview_films_list).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<RecyclerView>(R.id.recyclerview_films_search).visibility =
                                    View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.recyclerview_films_list).visibility =
                                    View.GONE
                            }
                            query = newText
                            subscriber.onNext(newText)
                            // Returning false leaves the SearchView's own handling in place.
                            return false
                        }

                        // Submit emits the same text again. Inside the 800 ms window, debounce
                        // merges it with the preceding change; after the window, the same search
                        // is requested a second time because no distinct filter is applied.
                        override fun onQueryTextSubmit(query: String): Boolean {
                            subscriber.onNext(query)
                            return false
                        }
                    })

            }
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .map { text -> text.lowercase(Locale.getDefault()).trim() }
            .debounce(800, TimeUnit.MILLISECONDS)
            .filter { text -> text.isNotBlank() }
            .retry(3)
        // Each emission is lowercased and trimmed, held until 800 ms pass with no newer text, and
        // dropped if blank. Errors trigger up to three resubscriptions before reaching onError.
        // For example, typing " Dune" quickly gives a single call, getDataFromSearch("dune", 1),
        // 800 ms after the last key.
        observable.subscribeBy(
            onError = { Timber.e(it.localizedMessage) }, // If error.
            onNext = { text -> viewModel.getDataFromSearch(text, 1) } // What to do when get the result.
        ).addTo(autoDisposable)
    }

    override fun onPause() {
        super.onPause()
        // Makes the next cachedFilms emission show the whole cached list instead of only its last
        // 20, so the grid is rebuilt in full when the view returns.
        viewModel.getFromCache = true
    }


    /**
     * Shows a connection error with a retry action.
     */
    private fun initSnackbar() {
        // Anchored to the pull-to-refresh layout and shown until the user acts, with
        // LENGTH_INDEFINITE.
        snackbar = Snackbar.make(
            requireView().findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh),
            getString(R.string.connection_error),
            Snackbar.LENGTH_INDEFINITE
        )
        // Retry reloads the page whose load failed: currentlyLoadedPage already points at the page
        // after it.
        snackbar.setAction(getString(R.string.retry)) { viewModel.getData(viewModel.currentlyLoadedPage - 1) }
        snackbar.show()
    }

    /**
     * Initialisation of Pull down to refresh functions.
     */
    private fun initPullToRefresh() {
        // The adapter is emptied first, so the refreshed data fills an empty grid.
        requireView().findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh).setOnRefreshListener {
            filmsListFragmentAdapter.clearList()
            viewModel.refresh()
            // The spinner is turned off right away instead of waiting for data to arrive.
            requireView().findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh).isRefreshing = false
        }
    }

    private fun initViewModel() {

        // Observed with the view as owner, so an error that arrives while the view is gone is shown
        // when it comes back; contentIfNotHandled lets each error show the snackbar at most once.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            error.getContentIfNotHandled()?.let {
                initSnackbar()
            }
        }

        // This observer and the next two only replace a mirror's contents; the new contents take
        // effect on the next batch from search or cache.
        viewModel.favoriteFilms.observe(viewLifecycleOwner) { filmsList ->
            favoritesFilmsList.clear()
            favoritesFilmsList.addAll(filmsList)
        }

        viewModel.viewedFilms.observe(viewLifecycleOwner) { filmsList ->
            viewedFilmsList.clear()
            viewedFilmsList.addAll(filmsList)
        }

        viewModel.watchLater.observe(viewLifecycleOwner) { watchLaterList ->
            watchLaterFilmsList.clear()
            watchLaterFilmsList.addAll(watchLaterList)
        }

        // Flags are worked out again for each search batch. The favorite and viewed flags are
        // first cleared, then set on a title match. For example, a film titled like one in
        // watch-later gets isNotificationSet true and that entry's timeOfNotification. Each film
        // scans all three mirrors.
        viewModel.filmsFromSearch.observe(viewLifecycleOwner) { filmsListFromSearch ->
            filmsListFromSearch.forEach { filmFromSearch ->
                filmFromSearch.isInFavorites = false
                filmFromSearch.isViewed = false
                favoritesFilmsList.forEach { filmInFavourites ->
                    if (filmFromSearch.title == filmInFavourites.title) filmFromSearch.isInFavorites =
                        true
                }
                viewedFilmsList.forEach { filmInViewed ->
                    if (filmFromSearch.title == filmInViewed.title) filmFromSearch.isViewed =
                        true
                }
                watchLaterFilmsList.forEach { filmInWatchLater ->
                    if (filmFromSearch.title == filmInWatchLater.title) {
                        filmFromSearch.isNotificationSet = true
                        filmFromSearch.timeOfNotification = filmInWatchLater.timeOfNotification
                    }
                }
            }
            searchListFragmentAdapter.setItemsWithoutDiff(filmsListFromSearch)
        }

        viewModel.cachedFilms.observe(
            viewLifecycleOwner
        ) { filmsList: List<TmdbFilm> ->
            val updatedList = if (viewModel.getFromCache) {
                viewModel.getFromCache = false
                filmsList
            } else {
                filmsList.takeLast(20)
            }
            // The same title-based flagging as for search results, applied to the films about to
            // be shown.
            updatedList.forEach { filmToDisplay ->
                filmToDisplay.isInFavorites = false
                filmToDisplay.isViewed = false
                favoritesFilmsList.forEach { filmInFavourites ->
                    if (filmToDisplay.title == filmInFavourites.title) filmToDisplay.isInFavorites =
                        true
                }
                viewedFilmsList.forEach { filmInViewed ->
                    if (filmToDisplay.title == filmInViewed.title) filmToDisplay.isViewed =
                        true
                }
                watchLaterFilmsList.forEach { filmInWatchLater ->
                    if (filmToDisplay.title == filmInWatchLater.title) {
                        filmToDisplay.isNotificationSet = true
                        filmToDisplay.timeOfNotification = filmInWatchLater.timeOfNotification
                    }
                }
            }

            filmsListFragmentAdapter.setItemsWithoutDiff(updatedList)

        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview_films_list)
            .apply {
                // Four columns in landscape and two in portrait, chosen when the view is created;
                // the search grid below uses the same rule.
                layoutManager = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    GridLayoutManager(requireContext(), 4)
                else
                    GridLayoutManager(requireContext(), 2)

                addItemDecoration(TopSpacingItemDecoration(16))

                // ItemClicks() defaults to the main list, so clicks refresh cells in this adapter.
                filmsListFragmentAdapter = FilmsListRecyclerAdapter(ItemClicks())
                adapter = filmsListFragmentAdapter

                // The cast below needs MainRecyclerViewAnimator to be a DefaultItemAnimator.
                // Turning change animations off lets notifyItemChanged from clicks rebind a cell
                // without a crossfade.
                itemAnimator = MainRecyclerViewAnimator(context)
                (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

                //For pagination.
                initPagination()
            }
        
        // The listener is added once per grid, after each grid is configured.
        hideSoftKeyboardOnScroll(requireView().findViewById<RecyclerView>(R.id.recyclerview_films_list))

        requireView().findViewById<RecyclerView>(R.id.recyclerview_films_search)
            .apply {
                layoutManager = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    GridLayoutManager(requireContext(), 4)
                else
                    GridLayoutManager(requireContext(), 2)

                addItemDecoration(TopSpacingItemDecoration(16))

                // Passing true makes ItemClicks refresh cells in the search adapter.
                searchListFragmentAdapter = FilmsListRecyclerAdapter(ItemClicks(true))
                adapter = searchListFragmentAdapter

                itemAnimator = MainRecyclerViewAnimator(context)
                (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
                
                //For pagination.
                initSearchPagination()
            }
        hideSoftKeyboardOnScroll(requireView().findViewById(R.id.recyclerview_films_search))
    }

    /**
     * Any touch on the grid, not only a scroll, hides the keyboard opened by the search field.
     * Returning false lets the RecyclerView still handle the touch and scroll.
     */
    private fun hideSoftKeyboardOnScroll(recyclerView: RecyclerView) {
        recyclerView.setOnTouchListener { v, event ->
            // Hide keyboard on scrolling.
            val imm: InputMethodManager =
                requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                requireView().findViewById<View>(R.id.toolbar).findViewById<SearchView>(R.id.search_films).windowToken,
                0
            )
            false
        }
    }

    /**
     * Runs only on downward scrolls (dy > 0) and hands the counts and current query to the
     * viewModel, which decides whether to load the next page. For example, 6 visible children, 20
     * items and first visible position 14 are passed as they are.
     */
    private fun RecyclerView.initSearchPagination() {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    // The non-null assertion holds because the layout manager is set in
                    // initRecyclerView before this listener is added.
                    val visibleItemCount = recyclerView.layoutManager!!.childCount
                    val totalItemCount = recyclerView.layoutManager!!.itemCount
                    val firstVisibleItemPosition =
                        (recyclerView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()

                    viewModel.doSearchPagination(
                        visibleItemCount,
                        totalItemCount,
                        firstVisibleItemPosition,
                        query
                    )
                }
            }
        })
    }

    /**
     * The same check as search pagination, for the main list, without a query.
     */
    private fun RecyclerView.initPagination() {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {

                    val visibleItemCount =
                        recyclerView.layoutManager!!.childCount
                    val totalItemCount =
                        recyclerView.layoutManager!!.itemCount
                    val firstVisibleItemPosition =
                        (recyclerView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()

                    viewModel.doPagination(
                        visibleItemCount,
                        totalItemCount,
                        firstVisibleItemPosition
                    )
                }
            }
        })
    }

    /**
     * It initializes parallax background effect.
     * Movement scales for 3 background layers.
     */
    private fun initParallaxEffect() {
        // setOnScrollChangeListener on a View needs API 23, so older devices get no parallax.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<RecyclerView>(R.id.recyclerview_films_list)
                .setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                    if (scrollY > oldScrollY) {
                        // The shared MainActivity.DY counter changes by one per scroll event, not
                        // by the scrolled distance. The three layers move at 2×, 1× and 0.5× of it
                        // with zero duration; for example, DY = -10 moves them by -20, -10 and -5.
                        MainActivity.DY -= 1
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_small)
                            .animate().setDuration(0).translationY(MainActivity.DY * 2f)
                            .start()
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_medium)
                            .animate().setDuration(0).translationY(MainActivity.DY * 1f)
                            .start()
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_large)
                            .animate().setDuration(0).translationY(MainActivity.DY * .5f)
                            .start()

                    }
                    // The upward case mirrors the downward one, raising DY by one per event.
                    if (scrollY < oldScrollY) {
                        MainActivity.DY += 1
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_small)
                            .animate().setDuration(0).translationY(MainActivity.DY * 2f)
                            .start()
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_medium)
                            .animate().setDuration(0).translationY(MainActivity.DY * 1f)
                            .start()
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_large)
                            .animate().setDuration(0).translationY(MainActivity.DY * .5f)
                            .start()
                    }
                }
        }
    }

    // Click handling for film cards; isSearchList tells which list's cells to refresh.
    inner class ItemClicks(private val isSearchList: Boolean = false) : FilmsListRecyclerAdapter.OnItemClickListener {
        /**
         * A getter, so the adapter is read at click time; ItemClicks for the main list is built
         * before searchListFragmentAdapter is assigned.
         */
        private val clickedAdapter get() = if (isSearchList) searchListFragmentAdapter else filmsListFragmentAdapter

        /**
         * Marks the card viewed locally and refreshes its cell in the list it was clicked in before
         * opening details, so the change is visible on return.
         */
        override fun click(filmCard: TmdbFilm, itemPosition: Int) {
            // The flag is set before onFilmSelected, so the selected film carries isViewed = true.
            filmCard.isViewed = true
            viewModel.onFilmSelected(filmCard)
            clickedAdapter.notifyItemChanged(itemPosition)
            (requireActivity() as MainActivity).openFilmDetailsFragment()
        }

        /**
         * Removal clicks are ignored in these lists.
         */
        override fun removeClick(filmCard: TmdbFilm, itemPosition: Int) {}

        /**
         * Toggles the favorite: it inserts the whole film or removes it by id. The favorites
         * mirror only changes when viewModel.favoriteFilms emits, so only this card's flag changes
         * immediately.
         */
        override fun addClick(filmCard: TmdbFilm, itemPosition: Int) {
            if (!filmCard.isInFavorites){
                filmCard.isInFavorites = true
                viewModel.insertToFavorites(filmCard)
            } else {
                filmCard.isInFavorites = false
                viewModel.removeFromFavorites(filmCard.id)
            }
            clickedAdapter.notifyItemChanged(itemPosition)
        }
    }
}
