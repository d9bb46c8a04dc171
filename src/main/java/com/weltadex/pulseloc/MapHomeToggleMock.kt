package com.weltadex.pulseloc

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal fun mapHomeMockingUi(mockingUi: State<Boolean>): Boolean = mockingUi.value
internal fun mapHomeMockSelectedNow(mockSelectedNow: State<Boolean>): Boolean = mockSelectedNow.value
internal fun mapHomeMockVerifyBusy(mockVerifyBusy: State<Boolean>): Boolean = mockVerifyBusy.value
internal fun mapHomeCardCache(cardCache: State<CardCache>): CardCache = cardCache.value
internal fun setMapHomeStatus(status: MutableState<String>, text: String) { status.value = text }
internal fun setMapHomeMockVerifyBusy(mockVerifyBusy: MutableState<Boolean>, busy: Boolean) { mockVerifyBusy.value = busy }
internal fun setMapHomeShowFavoritePage(showFavoritePage: MutableState<Boolean>, show: Boolean) { showFavoritePage.value = show }
internal fun setMapHomeShowUserPage(showUserPage: MutableState<Boolean>, show: Boolean) { showUserPage.value = show }
internal fun setMapHomeShowSettings(showSettings: MutableState<Boolean>, show: Boolean) { showSettings.value = show }

/**
 * Re-verifies the card before every start. Only on Ok is the center locked and the mock started;
 * busy is cleared on every outcome.
 */
internal suspend fun onToggleMockCoroutine(
    context: Context,
    card: String,
    onStartMock: (Double, Double, MockSettings) -> Unit,
    settings: MockSettings,
    status: MutableState<String>,
    centerLat: MutableState<Double>,
    lockedCenterLat: MutableState<Double>,
    centerLng: MutableState<Double>,
    lockedCenterLng: MutableState<Double>,
    mockVerifyBusy: MutableState<Boolean>
) {
    when (val result = CardApi.verify(context, card)) {
        is VerifyResult.Ok -> {
            lockedCenterLat.value = centerLat.value
            lockedCenterLng.value = centerLng.value
            onStartMock(lockedCenterLat.value, lockedCenterLng.value, settings)
            setMapHomeStatus(status, "模拟中")
        }
        is VerifyResult.Err -> {
            setMapHomeStatus(status, "卡密校验失败：${result.message}")
            Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
        }
    }
    setMapHomeMockVerifyBusy(mockVerifyBusy, false)
}
