package com.ralvelio.filmsearchapp.data.entity

/**
 * One page of films as TMDB answers a list or search request.
 */
data class TmdbResults(
    val page: Int,
    val results: List<TmdbFilm>,
    val total_pages: Int,
    val total_results: Int
)
