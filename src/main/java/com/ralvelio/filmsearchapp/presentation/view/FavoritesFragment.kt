/*
 * Shows the user's favourite films in a main list and recently viewed films in a bottom sheet,
 * both fed by LiveData from a view model scoped to the activity. onViewCreated builds both
 * adapters before the observers are registered, since the observers push data straight into those
 * adapters. Each favourites emission is copied into favoriteFilmsList. The recent list marks its
 * items against that copy, and the add and swipe handlers also check it. Swiping a favourite
 * removes it through its adapter and re-marks the recent items, tapping one opens its details, and
 * scrolling the list shifts three activity background images for a parallax effect.
 */
package com.ralvelio.filmsearchapp.presentation.view

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvelio.filmsearchapp.R
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.presentation.view.MainActivity.Companion.DY
import com.ralvelio.filmsearchapp.presentation.view.adapters.FavoriteFilmsListRecyclerAdapter
import com.ralvelio.filmsearchapp.presentation.view.adapters.FilmsListRecyclerAdapter
import com.ralvelio.filmsearchapp.presentation.view.adapters.RecentFilmsListRecyclerAdapter
import com.ralvelio.filmsearchapp.presentation.view.animators.ItemAddDeleteAnimator
import com.ralvelio.filmsearchapp.presentation.view.decoration.TopSpacingItemDecoration
import com.ralvelio.filmsearchapp.presentation.viewmodel.AutoDisposable
import com.ralvelio.filmsearchapp.presentation.viewmodel.FilmsListViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * With retainInstance set, one instance outlives configuration changes. Fields such as
 * favoriteFilmsList and viewedFilmsSet keep their contents, while the view and every listener are
 * built again in onViewCreated.
 */
class FavoritesFragment : Fragment() {

    /**
     * Scoped to the activity, so other fragments of the same activity get the same view model
     * instance and see the same favourites and viewed films.
     */
    private val viewModel: FilmsListViewModel by activityViewModels()
    private lateinit var recentFilmsListAdapter: FilmsListRecyclerAdapter
    private lateinit var favoritesFilmsListAdapter: FilmsListRecyclerAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Records whether the bottom sheet last settled expanded (true) or collapsed (false). A drag
     * picks the arrow animation from this value.
     */
    private var isRecentMenuOpen: Boolean = false

    /**
     * Local copy of the latest favourites emission. checkIfInFavorites, addClick and onSwiped read
     * it, so their answers are only as fresh as the last emission.
     */
    private var favoriteFilmsList: MutableList<TmdbFilm> = mutableListOf()
    private var viewedFilmsSet: MutableSet<TmdbFilm> = mutableSetOf()
    private val autoDisposable = AutoDisposable()
    /**
     * Set in initSwipeToDeleteItemTouchHelper and only read in onChildDraw, which cannot run
     * before the helper is attached.
     */
    private lateinit var deleteIcon: Drawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        // Ties the disposables collected by autoDisposable to this fragment's lifecycle rather
        // than to the view's lifecycle.
        autoDisposable.bindTo(this.lifecycle)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favorites, container, false)
    }

    /**
     * The order matters: both init*RecyclerView calls assign the lateinit adapters, which the
     * observers in initViewModel and the swipe callback use. Running initViewModel first would
     * risk an uninitialised-property exception.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFavoritesRecyclerView()
        initRecentlyViewedRecyclerView()
        initViewModel()
        initParallaxEffect()
        initBottomSheet()
        initSwipeToDeleteItemTouchHelper()
    }

    private fun initViewModel() {
        // Clears and refills the copy rather than replacing it, so favoriteFilmsList remains the
        // same list object for the listeners that read it.
        viewModel.favoriteFilms.observe(viewLifecycleOwner, { favFilms ->
            favoriteFilmsList.clear()
            favoriteFilmsList.addAll(favFilms)
            favoritesFilmsListAdapter.setItems(favFilms)
        })

        // Marks are computed against favoriteFilmsList as it stands when viewedFilms emits. A
        // later favourites emission does not re-mark the recent list here; only onSwiped and
        // addClick update marks afterwards.
        viewModel.viewedFilms.observe(viewLifecycleOwner, { viewedFilms ->
            recentFilmsListAdapter.setItems(checkIfInFavorites(viewedFilms))
            // Called right after setItems, so it reads the item count of the list just handed to
            // the adapter.
            checkIfRecentlyViewedIsEmpty()
        })
    }

    /**
     * Mutates the passed items in place and returns the same list. Each item is first reset to
     * false, then set true if any favourite has the same title. For example, viewed [A, B] with
     * favourites [B] gives A false and B true. Matching is by title only, while the other handlers
     * use contains, which relies on TmdbFilm equality.
     */
    private fun checkIfInFavorites(viewedList: List<TmdbFilm>): List<TmdbFilm> {
        for (viewedItem in viewedList) {
            viewedItem.isInFavorites = false
            for (favoriteItem in favoriteFilmsList) {
                if (viewedItem.title == favoriteItem.title) viewedItem.isInFavorites = true
            }
        }
        return viewedList
    }

    /**
     * The callback allows no drag (0) but allows swipes both ways, so every swipe either way
     * counts as a delete.
     */
    private fun initSwipeToDeleteItemTouchHelper() {
        deleteIcon = requireActivity().getDrawable(R.drawable.delete_black)!!
        val touchHelper = ItemTouchHelper(
            object : ItemTouchHelper.SimpleCallback(
                0,
                ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
            ) {

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Returning false rejects every move, which matches the zero drag flags.
                    return false
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // The cast holds because initFavoritesRecyclerView always assigns a
                    // FavoriteFilmsListRecyclerAdapter. The adapter performs the removal and gets
                    // the undo texts, the bottom sheet view and the view model to do it.
                    val adapter = favoritesFilmsListAdapter as FavoriteFilmsListRecyclerAdapter
                    adapter.swipeRemoveItem(
                        viewHolder,
                        getString(R.string.undo),
                        getString(R.string.snackbar_removed_item),
                        requireView().findViewById(R.id.bottom_sheet),
                        viewModel
                    )
                    // Refresh favourite marks in the recently viewed list
                    for (recentFilmItem in recentFilmsListAdapter.getItems) {
                        // Marks use favoriteFilmsList as it is at this moment, which only changes
                        // when the favourites LiveData emits again. notifyDataSetChanged then
                        // redraws every recent row.
                        recentFilmItem.isInFavorites = favoriteFilmsList.contains(recentFilmItem)
                    }
                    recentFilmsListAdapter.notifyDataSetChanged()
                }

                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    val itemView = viewHolder.itemView
                    // Centres the icon vertically. For example, an item 100 px tall and a 24 px
                    // icon give a margin of 38 px, so the icon spans top+38 to bottom-38.
                    val iconMargin = (itemView.height - deleteIcon.intrinsicHeight) / 2

                    // A positive dX is a swipe to the right, so the icon sits at the left edge
                    // that the row uncovers. A dX of zero or less puts it at the right edge. The
                    // intrinsic height is also used as the width, so the bounds are square.
                    if (dX > 0) {
                        deleteIcon.setBounds(
                            itemView.left,
                            itemView.top + iconMargin,
                            itemView.left + deleteIcon.intrinsicHeight,
                            itemView.bottom - iconMargin
                        )
                    } else {
                        deleteIcon.setBounds(
                            itemView.right - deleteIcon.intrinsicHeight,
                            itemView.top + iconMargin,
                            itemView.right,
                            itemView.bottom - iconMargin
                        )
                    }
                    // Drawn before super.onChildDraw translates the row. The icon is painted on
                    // the canvas first, and the moving row is drawn over it, so the icon shows as
                    // the row slides away.
                    deleteIcon.draw(c)

                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }

            }
        )
        // Swipes are enabled only on the favourites list, never on the recently viewed list.
        touchHelper.attachToRecyclerView(requireView().findViewById(R.id.recyclerview_favorites_activity))
    }

    private fun initBottomSheet() {
        // Each branch reassigns this holder to the drawable it just set, then starts that
        // drawable. A fresh drawable from getDrawable on every state change makes each animation
        // start from its first frame.
        var animationArrow: AnimatedVectorDrawable?
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById(R.id.bottom_sheet))

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Updated by onSlide with the latest slide offset and read when a drag starts.
            var offset: Float = 0f

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // Expanding swaps in the line-to-down-arrow animation and records the
                        // sheet as open. Collapsing does the opposite with the up-arrow animation.
                        if (requireView().findViewById<ImageView>(R.id.anim_arrow) != null) {
                            requireView().findViewById<ImageView>(R.id.anim_arrow)
                                ?.setImageDrawable(
                                    requireActivity().getDrawable(
                                        R.drawable.animated_v_line_to_down_arrow
                                    )
                                )
                            animationArrow = requireView().findViewById<ImageView?>(R.id.anim_arrow)
                                ?.drawable as AnimatedVectorDrawable
                            animationArrow!!.start()
                            isRecentMenuOpen = true
                        }
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        if (requireView().findViewById<ImageView>(R.id.anim_arrow) != null) {
                            requireView().findViewById<ImageView?>(R.id.anim_arrow)
                                ?.setImageDrawable(
                                    requireActivity().getDrawable(R.drawable.animated_v_line_to_up_arrow)
                                )
                            animationArrow = requireView().findViewById<ImageView?>(R.id.anim_arrow)
                                ?.drawable as AnimatedVectorDrawable
                            animationArrow!!.start()
                            isRecentMenuOpen = false
                        }
                    }
                    // While dragging, the arrow animates back to a line, starting from down or up
                    // depending on the last settled state recorded in isRecentMenuOpen.
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        if (offset != 1f || offset != 0f) {
                            if (isRecentMenuOpen) {
                                requireView().findViewById<ImageView?>(R.id.anim_arrow)
                                    ?.setImageDrawable(
                                        requireActivity().getDrawable(
                                            R.drawable.animated_v_down_arrow_to_line
                                        )
                                    )
                                animationArrow = requireView().findViewById<ImageView?>(R.id.anim_arrow)
                                    ?.drawable as AnimatedVectorDrawable
                                animationArrow!!.start()
                            } else {
                                requireView().findViewById<ImageView?>(R.id.anim_arrow)
                                    ?.setImageDrawable(
                                        requireActivity().getDrawable(
                                            R.drawable.animated_v_arrow_up_to_line
                                        )
                                    )
                                animationArrow = requireView().findViewById<ImageView?>(R.id.anim_arrow)
                                    ?.drawable as AnimatedVectorDrawable
                                animationArrow!!.start()
                            }
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                offset = slideOffset
            }

        })
    }

    /**
     * Toggles the "no viewed" text inside the bottom sheet. The height is set only when there are
     * films, so once the list empties, the sheet keeps whatever height it had before.
     */
    private fun checkIfRecentlyViewedIsEmpty(){
        val isEmpty = recentFilmsListAdapter.itemCount == 0
        requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet)
            .findViewById<TextView>(R.id.no_viewed).visibility = if (isEmpty) View.VISIBLE else View.GONE
        // Only a sheet with films gets the full height. 300 dp is converted to pixels. For example,
        // at density 2.0 this gives 600 px.
        if (!isEmpty) requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet).layoutParams
            .height = 300.getPx()
    }

    /**
     * Uses the system display metrics rather than this fragment's context. The result is
     * truncated, so 300 at density 2.625 gives 787.5, which becomes 787.
     */
    private fun Int.getPx(): Int {
        val metrics = Resources.getSystem().displayMetrics
        return (this * metrics.density).toInt()
    }

    private fun initFavoritesRecyclerView() {
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerview_favorites_activity)
        // Both flags reverse the default placement of adapter positions, so the scroll-to-insert
        // observer below moves toward where new items appear in this orientation.
        recyclerView.layoutManager = LinearLayoutManager(requireContext()).apply {
            this.stackFromEnd = true
            this.reverseLayout = true
        }
        recyclerView.addItemDecoration(TopSpacingItemDecoration(8))
        recyclerView.itemAnimator = ItemAddDeleteAnimator(recyclerView.context)
        // ItemClicks is an inner class, so its handlers can reach this fragment's adapter, view
        // model and set.
        favoritesFilmsListAdapter = FavoriteFilmsListRecyclerAdapter(ItemClicks())
        recyclerView.adapter = favoritesFilmsListAdapter
        // After any insertion, the list smoothly scrolls to the first inserted position so the new
        // favourite comes into view. It looks up the RecyclerView by id again rather than
        // capturing the local variable.
        favoritesFilmsListAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                requireView().findViewById<RecyclerView>(R.id.recyclerview_favorites_activity)
                    .smoothScrollToPosition(positionStart)
            }
        })
    }

    private fun initRecentlyViewedRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview_recently_viewed)
        recyclerView.layoutManager = LinearLayoutManager(requireContext()).apply {
            this.stackFromEnd = true
            this.reverseLayout = true
        }
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        // Only addClick does anything. Taps and remove clicks on recently viewed rows are ignored.
        recentFilmsListAdapter = RecentFilmsListRecyclerAdapter(object: FilmsListRecyclerAdapter.OnItemClickListener {
            override fun click(filmCard: TmdbFilm, itemPosition: Int) {
            }

            override fun addClick(filmCard: TmdbFilm, itemPosition: Int) {
                // The duplicate check uses contains on favoriteFilmsList, that is TmdbFilm
                // equality. Otherwise the film is marked at once, so its row redraws before the
                // favourites emission arrives, and the insert goes through the view model.
                if(favoriteFilmsList.contains(filmCard)){
                    Toast.makeText(requireContext(), getString(R.string.item_already_added), Toast.LENGTH_SHORT).show()
                } else {
                    filmCard.isInFavorites = true
                    viewModel.insertToFavorites(filmCard)
                    recentFilmsListAdapter.notifyItemChanged(itemPosition)
                }
            }

            override fun removeClick(filmCard: TmdbFilm, itemPosition: Int) {
            }
        })
        recyclerView.adapter = recentFilmsListAdapter

    }

    private fun initParallaxEffect() {
        // View.setOnScrollChangeListener is available only from API 23, so on older devices the
        // parallax is simply not wired up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Background layers move at different speeds while the favorites list scrolls
            requireView().findViewById<RecyclerView>(R.id.recyclerview_favorites_activity)
                .setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                    if (scrollY > oldScrollY) {
                        // DY lives in MainActivity's companion, so the offset persists across
                        // fragment views and is shared with any code that reads it. It moves by
                        // exactly one per scroll event, whatever the scroll distance, and an event
                        // with equal scroll positions changes nothing.
                        DY--
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_small).apply {
                            // The three layers shift at factors of 2, 1 and 0.5, so DY = -10 gives
                            // -20, -10 and -5 px. A duration of zero applies the shift
                            // immediately.
                            this.animate()
                                .setDuration(0)
                                .translationY(DY * 2f)
                                .start()
                        }
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_medium).apply {
                            this.animate()
                                .setDuration(0)
                                .translationY(DY * 1f)
                                .start()
                        }
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_large).apply {
                            this.animate()
                                .setDuration(0)
                                .translationY(DY * 0.5f)
                                .start()
                        }
                    }
                    if (scrollY < oldScrollY) {
                        DY++
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_small).apply {
                            this.animate()
                                .setDuration(0)
                                .translationY(DY * 2f)
                                .start()
                        }
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_medium).apply {
                            this.animate()
                                .setDuration(0)
                                .translationY(DY * 1f)
                                .start()
                        }
                        requireActivity().findViewById<ImageView>(R.id.parallax_background_large).apply {
                            this.animate()
                                .setDuration(0)
                                .translationY(DY * 0.5f)
                                .start()
                        }
                    }
                }
        }
    }

    inner class ItemClicks : FilmsListRecyclerAdapter.OnItemClickListener {
        override fun click(filmCard: TmdbFilm, itemPosition: Int) {
            // Marks the film viewed and redraws its row, then adds it to the set (a repeat tap
            // adds nothing if the film is already equal to one there). It hands the film to the
            // view model before asking the activity to open the details screen.
            filmCard.isViewed = true
            favoritesFilmsListAdapter.notifyItemChanged(itemPosition)
            viewedFilmsSet.add(filmCard)
            viewModel.onFilmSelected(filmCard)
            (requireActivity() as MainActivity).openFilmDetailsFragment()
        }

        override fun addClick(filmCard: TmdbFilm, itemPosition: Int) {
            //Nothing
        }

        override fun removeClick(filmCard: TmdbFilm, itemPosition: Int) {
            //Nothing
        }
    }

}
