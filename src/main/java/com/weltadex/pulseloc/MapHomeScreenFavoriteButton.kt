/*
 * Button that hides the favorite page by writing false into the shared showFavoritePage state,
 * which recomposes whatever reads it.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class MapHomeScreenFavoriteButton(
    val showFavoritePage: MutableState<Boolean>
):@Composable() () -> Unit{
    @Composable
    override fun invoke() {
        // A click closes the favorite page.
        Button(
            onClick = {
                showFavoritePage.value = false
            }
        ) {
            // The label comes from ComposableSingletons.favoritePageClose, given the button's
            // RowScope.
            ComposableSingletons.favoritePageClose(this)
        }
    }
}
