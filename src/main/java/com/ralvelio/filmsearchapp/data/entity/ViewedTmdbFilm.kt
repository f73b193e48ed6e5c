/*
 * Room row of the viewed_films table. It carries the same film fields and app flags as the
 * favourites row.
 */
package com.ralvelio.filmsearchapp.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "viewed_films")
data class ViewedTmdbFilm(
    @PrimaryKey(autoGenerate = true)
    val cached_id: Int,
    val popularity: Double,
    val vote_count: Int,
    val video: Boolean,
    val poster_path: String?,
    val id: Int,
    val adult: Boolean,
    val backdrop_path: String?,
    val original_language: String,
    val original_title: String,
    val title: String,
    val vote_average: Float,
    val overview: String,
    val release_date: String,
    var isViewed: Boolean = false,
    var isInFavorites : Boolean = false,
    var isNotificationSet : Boolean = true,
    var timeOfNotification: Long = 0L,
    )
