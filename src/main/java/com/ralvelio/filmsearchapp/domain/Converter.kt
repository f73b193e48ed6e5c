/*
 * Maps films between the general TmdbFilm and three stored list types: favorites, viewed and watch
 * later. Each list type has a forward converter from one TmdbFilm, a private reverse converter,
 * and a public list wrapper that applies the reverse converter to every item. Arguments are
 * positional, so their order must match each constructor's parameter order. A reordered parameter
 * of the same type would still compile and silently swap values.
 */
package com.ralvelio.filmsearchapp.domain

import com.ralvelio.filmsearchapp.data.entity.FavoriteTmdbFilm
import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.data.entity.ViewedTmdbFilm
import com.ralvelio.filmsearchapp.data.entity.WatchLaterTmdbFilm

class Converter {

    /**
     * Companion functions are called on the class itself, with no Converter instance.
     */
    companion object {
        // Favorite films
        fun convertToFavoriteTmdbFilm(tmdbFilm: TmdbFilm): FavoriteTmdbFilm {
            return FavoriteTmdbFilm(
                tmdbFilm.cached_id,
                tmdbFilm.popularity,
                tmdbFilm.vote_count,
                tmdbFilm.video,
                tmdbFilm.poster_path,
                tmdbFilm.id,
                tmdbFilm.adult,
                tmdbFilm.backdrop_path,
                tmdbFilm.original_language,
                tmdbFilm.original_title,
                tmdbFilm.title,
                tmdbFilm.vote_average,
                tmdbFilm.overview,
                tmdbFilm.release_date
            )
        }

        /**
         * After the fourteen fields, passes false and then true as the two positional arguments
         * that follow release_date, and passes no timeOfNotification.
         */
        private fun convertToTmdbFilmFromFavorites(favoriteTmdbFilm: FavoriteTmdbFilm): TmdbFilm {
            return TmdbFilm(
                favoriteTmdbFilm.cached_id,
                favoriteTmdbFilm.popularity,
                favoriteTmdbFilm.vote_count,
                favoriteTmdbFilm.video,
                favoriteTmdbFilm.poster_path,
                favoriteTmdbFilm.id,
                favoriteTmdbFilm.adult,
                favoriteTmdbFilm.backdrop_path,
                favoriteTmdbFilm.original_language,
                favoriteTmdbFilm.original_title,
                favoriteTmdbFilm.title,
                favoriteTmdbFilm.vote_average,
                favoriteTmdbFilm.overview,
                favoriteTmdbFilm.release_date,
                false,
                true
            )
        }

        /**
         * An empty input gives an empty list, and order is kept with one TmdbFilm per entry.
         */
        fun convertToTmdbFilmListFromFavorites(favoriteTmdbFilmsList: List<FavoriteTmdbFilm>): List<TmdbFilm> {
            return favoriteTmdbFilmsList.map { convertToTmdbFilmFromFavorites(it) }
        }


        // Viewed films
        fun convertToViewedTmdbFilm(tmdbFilm: TmdbFilm): ViewedTmdbFilm {
            return ViewedTmdbFilm(
                tmdbFilm.cached_id,
                tmdbFilm.popularity,
                tmdbFilm.vote_count,
                tmdbFilm.video,
                tmdbFilm.poster_path,
                tmdbFilm.id,
                tmdbFilm.adult,
                tmdbFilm.backdrop_path,
                tmdbFilm.original_language,
                tmdbFilm.original_title,
                tmdbFilm.title,
                tmdbFilm.vote_average,
                tmdbFilm.overview,
                tmdbFilm.release_date,
                false,
                false
            )
        }

        /**
         * Passes only the fourteen shared fields and sets neither the two values after
         * release_date nor timeOfNotification.
         */
        private fun convertToTmdbFilmFromViewed(viewedTmdbFilm: ViewedTmdbFilm): TmdbFilm {
            return TmdbFilm(
                viewedTmdbFilm.cached_id,
                viewedTmdbFilm.popularity,
                viewedTmdbFilm.vote_count,
                viewedTmdbFilm.video,
                viewedTmdbFilm.poster_path,
                viewedTmdbFilm.id,
                viewedTmdbFilm.adult,
                viewedTmdbFilm.backdrop_path,
                viewedTmdbFilm.original_language,
                viewedTmdbFilm.original_title,
                viewedTmdbFilm.title,
                viewedTmdbFilm.vote_average,
                viewedTmdbFilm.overview,
                viewedTmdbFilm.release_date
            )
        }

        /**
         * Keeps order and size, turning each ViewedTmdbFilm into one TmdbFilm.
         */
        fun convertToTmdbFilmListFromViewed(viewedTmdbFilmsList: List<ViewedTmdbFilm>): List<TmdbFilm> {
            return viewedTmdbFilmsList.map { convertToTmdbFilmFromViewed(it) }
        }


        // Watch later films
        fun convertToWatchLater(tmdbFilm: TmdbFilm): WatchLaterTmdbFilm {
            return WatchLaterTmdbFilm(
                tmdbFilm.cached_id,
                tmdbFilm.popularity,
                tmdbFilm.vote_count,
                tmdbFilm.video,
                tmdbFilm.poster_path,
                tmdbFilm.id,
                tmdbFilm.adult,
                tmdbFilm.backdrop_path,
                tmdbFilm.original_language,
                tmdbFilm.original_title,
                tmdbFilm.title,
                tmdbFilm.vote_average,
                tmdbFilm.overview,
                tmdbFilm.release_date,
                false,
                false,
                timeOfNotification = tmdbFilm.timeOfNotification
            )
        }

        /**
         * Copies the fourteen fields and timeOfNotification by name, but passes neither of the two
         * positional values after release_date.
         */
        private fun convertToTmdbFilmFromWatchLater(watchLaterTmdbFilm: WatchLaterTmdbFilm): TmdbFilm {
            return TmdbFilm(
                watchLaterTmdbFilm.cached_id,
                watchLaterTmdbFilm.popularity,
                watchLaterTmdbFilm.vote_count,
                watchLaterTmdbFilm.video,
                watchLaterTmdbFilm.poster_path,
                watchLaterTmdbFilm.id,
                watchLaterTmdbFilm.adult,
                watchLaterTmdbFilm.backdrop_path,
                watchLaterTmdbFilm.original_language,
                watchLaterTmdbFilm.original_title,
                watchLaterTmdbFilm.title,
                watchLaterTmdbFilm.vote_average,
                watchLaterTmdbFilm.overview,
                watchLaterTmdbFilm.release_date,
                timeOfNotification = watchLaterTmdbFilm.timeOfNotification
            )
        }

        /**
         * Works like the other two list wrappers, applying the watch-later reverse converter to
         * each item in order.
         */
        fun convertToTmdbFilmListFromWatchLater(watchLaterTmdbFilmList: List<WatchLaterTmdbFilm>): List<TmdbFilm> {
            return watchLaterTmdbFilmList.map { convertToTmdbFilmFromWatchLater(it) }
        }

    }

}
