/*
 * Deletes the given favorite from FavoriteStore by its id, using the supplied context.
 */
package com.weltadex.pulseloc

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.mapHomeScreenDeleteFavorite(
    context: Context,
    fav: FavoritePoint
): Unit {
    FavoriteStore.delete(context, fav.id)
}
