package com.weltadex.pulseloc

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope

/** A text button with an optional icon; a name with no drawable shows the text alone. */
@Composable
internal fun FavoriteActionTextButton(
    drawableName: String,
    text: String,
    contentDescription: String,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    val resId = drawableId(LocalContext.current, drawableName)
    TextButton(onClick = onClick, enabled = enabled) {
        FavoriteActionTextButtonContent(resId, contentDescription, text)(this)
    }
}

@Composable
internal fun ColumnScope.FavoritePointCardContent(
    point: FavoritePoint,
    mockingUi: MutableState<Boolean>,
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
    with(
        FavoriteCardContent(
            point, mockingUi, userSetCenter, didInitToCurrent, centerLat, centerLng,
            lockedCenterLat, lockedCenterLng, cameraTarget, showFavoritePage, scope, context
        )
    ) { Content() }
}
