/*
 * Renders one favorite point as a card showing its name, longitude and latitude, followed by a row
 * with two action buttons. The class keeps no state of its own. It writes into MutableState
 * holders passed in by the caller, so the locate button changes map state that the caller owns and
 * reads. Delete runs as a suspend call launched on the supplied coroutine scope with the supplied
 * context.
 */
package com.weltadex.pulseloc

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every MutableState here is shared with the caller, so assignments in the click handlers
 * recompose whatever composables read those values.
 */
internal class FavoriteCardContent(
    private val fav: FavoritePoint,
    private val mockingUi: MutableState<Boolean>,
    private val userSetCenter: MutableState<Boolean>,
    private val didInitToCurrent: MutableState<Boolean>,
    private val centerLat: MutableState<Double>,
    private val centerLng: MutableState<Double>,
    private val lockedCenterLat: MutableState<Double>,
    private val lockedCenterLng: MutableState<Double>,
    private val cameraTarget: MutableState<Pair<Double, Double>?>,
    private val showFavoritePage: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val context: Context
) {
    /**
     * This is declared as a ColumnScope extension, so it can only be called from inside a Column
     * content lambda with this card instance in scope.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(fav.name)
            Text("经度：${fav.lng}")
            Text("纬度：${fav.lat}")
            // Full width with SpaceBetween keeps locate at the start and delete at the end of the
            // row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Moves the map center and camera to this favorite, then closes the favorites page
                FavoriteActionTextButton(
                    drawableName = "ic_fav_locate",
                    text = "定位到此",
                    contentDescription = "定位收藏",
                    enabled = !mockingUi.value,
                    onClick = {
                        userSetCenter.value = true
                        didInitToCurrent.value = true
                        centerLat.value = fav.lat
                        centerLng.value = fav.lng
                        lockedCenterLat.value = fav.lat
                        lockedCenterLng.value = fav.lng
                        cameraTarget.value = fav.lat to fav.lng
                        showFavoritePage.value = false
                    }
                )
                // Unlike locate, which is disabled while mockingUi is true, this button passes no
                // enabled flag; the deletion runs in a launched coroutine rather than inside the
                // click handler.
                FavoriteActionTextButton(
                    drawableName = "ic_fav_delete",
                    text = "删除",
                    contentDescription = "删除收藏",
                    onClick = {
                        scope.launch { mapHomeScreenDeleteFavorite(context, fav) }
                    }
                )
            }
        }
    }
}
