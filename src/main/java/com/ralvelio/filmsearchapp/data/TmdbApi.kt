/*
 * Retrofit description of three version-3 TMDB endpoints: a film list by category, a text search,
 * and one film by id. Every call sends the API key and language as query parameters and yields one
 * RxJava Single.
 */
package com.ralvelio.filmsearchapp.data

import com.ralvelio.filmsearchapp.data.entity.TmdbFilm
import com.ralvelio.filmsearchapp.data.entity.TmdbResults
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TmdbApi {

    /**
     * The category fills the path. For example, category "popular" with page 2 requests
     * 3/movie/popular with page=2 plus the key and language.
     */
    @GET("3/movie/{category}")
    fun getFilms(
        @Path("category") category: String,
        @Query("api_key") apiKey: String,
        @Query("language") language: String,
        @Query("page") page: Int
    ): Single<TmdbResults>

    @GET("3/search/movie")
    fun getFilmFromSearch(
        @Query("api_key") apiKey: String,
        @Query("language") language: String,
        @Query("query") query: String,
        @Query("page") page: Int
    ): Single<TmdbResults>

    /**
     * The film id travels as a String path segment, and the Single yields a bare TmdbFilm rather
     * than a results page.
     */
    @GET("3/movie/{movie_id}")
    fun getFilm(
        @Path("movie_id") filmId: String,
        @Query("api_key") apiKey: String,
        @Query("language") language: String
    ): Single<TmdbFilm>
}
