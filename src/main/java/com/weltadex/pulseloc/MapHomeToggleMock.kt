package com.weltadex.pulseloc

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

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
            status.value = "模拟中"
        }
        is VerifyResult.Err -> {
            status.value = "卡密校验失败：${result.message}"
            Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
        }
    }
    mockVerifyBusy.value = false
}
