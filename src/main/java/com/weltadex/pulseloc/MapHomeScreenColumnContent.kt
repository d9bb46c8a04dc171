/*
 * Builds the scrollable body of the favorites page. It shows a notice while mocking runs and a
 * button that opens the add-favorite dialog. Below these it shows either an empty-state text or
 * one card per favorite, newest first. Every card receives the shared center, lock, camera and
 * page state, so FavoritePointCardContent can act on the whole screen.
 */
package com.weltadex.pulseloc

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

@Composable
fun MapHomeScreenColumnContent(
    mockingUi: MutableState<Boolean>,
    favoriteNameText: MutableState<String>,
    favoriteDialogError: MutableState<String?>,
    showAddFavoriteDialog: MutableState<Boolean>,
    favorites: State<List<FavoritePoint>>,
    userSetCenter: MutableState<Boolean>,
    didInitToCurrent: MutableState<Boolean>,
    centerLat: MutableState<Double>,
    centerLng: MutableState<Double>,
    lockedCenterLat: MutableState<Double>,
    lockedCenterLng: MutableState<Double>,
    cameraTarget: MutableState<Pair<Double, Double>?>,
    showFavoritePage: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context
) {
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // This notice disables nothing by itself, and mockingUi is also passed to each card.
        if (mockingUi.value) {
            Text("模拟运行中不可使用「定位到此」，请先停止模拟。", color = Color(0xFF64748B))
        }

        // Clears the name and error before opening, so text from an earlier attempt does not
        // appear in the new dialog.
        FavoriteActionTextButton(
            drawableName = "ic_fav_add",
            contentDescription = "使用当前中心点新建收藏",
            text = "新建收藏",
            onClick = {
                favoriteNameText.value = ""
                favoriteDialogError.value = null
                showAddFavoriteDialog.value = true
            }
        )

        // Reading favorites.value here makes this part recompose when the list changes. sortedWith
        // builds a new list, so the stored order is left untouched.
        if (favorites.value.isEmpty()) {
            Text("暂无收藏")
        } else {
            // Newest favorites first
            favorites.value.sortedWith(FavoritePointCreatedAtDescending).forEach { point ->
                Card(
                    colors = CardDefaults.cardColors(
                        containerColor = Color(0xFFF8FAFC)
                    )
                ) {
                    // Every card gets the same MutableState objects, so a change made from one
                    // card is seen by the whole screen.
                    FavoritePointCardContent(
                        point = point,
                        mockingUi = mockingUi,
                        userSetCenter = userSetCenter,
                        didInitToCurrent = didInitToCurrent,
                        centerLat = centerLat,
                        centerLng = centerLng,
                        lockedCenterLat = lockedCenterLat,
                        lockedCenterLng = lockedCenterLng,
                        cameraTarget = cameraTarget,
                        showFavoritePage = showFavoritePage,
                        scope = scope,
                        context = context
                    )
                }
            }
        }
    }
}
