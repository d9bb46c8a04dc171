/*
 * One saved map location with its coordinates and creation time in milliseconds.
 */
package com.weltadex.pulseloc

data class FavoritePoint(
    val id: String,
    val name: String,
    val lat: Double,
    val lng: Double,
    val createdAt: Long,
)
