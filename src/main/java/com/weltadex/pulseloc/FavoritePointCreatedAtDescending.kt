/*
 * Sorts favorite points by descending createdAt, passing right before left to compareValues.
 */
package com.weltadex.pulseloc

// Orders favorites newest first
internal object FavoritePointCreatedAtDescending : Comparator<FavoritePoint> {
    override fun compare(left: FavoritePoint, right: FavoritePoint): Int {
        return compareValues(right.createdAt, left.createdAt)
    }
}
