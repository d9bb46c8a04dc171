/*
 * Verifies the entered card key through CardApi and raises cardBusy around the call; a failure
 * puts its message in cardDialogError, while success caches the card and toasts its validity.
 */
package com.weltadex.pulseloc

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

/** 调用验证 API；成功则写缓存并用 Toast 展示有效期 */
internal suspend fun verifyCard(
    context: Context,
    cardBusy: MutableState<Boolean>,
    cardDialogError: MutableState<String?>,
    cardKeyText: MutableState<String>,
) {
    cardBusy.value = true
    cardDialogError.value = null
    when (val result = CardApi.verify(context, cardKeyText.value)) {
        is VerifyResult.Err -> {
            cardDialogError.value = result.message
            // The early return skips the reset at the end, so busy has to be cleared here as well.
            cardBusy.value = false
            return
        }
        is VerifyResult.Ok -> {
            CardStore.saveVerified(context, result.card, result.useTime, result.expireTime)
            // The validity hint is built from a CardCache made of the same result values just
            // saved.
            val validity = CardValidity.validityHintText(
                CardCache(result.useTime, result.expireTime, result.card),
            )
            Toast.makeText(context, "验证成功\n$validity", Toast.LENGTH_LONG).show()
        }
    }
    cardBusy.value = false
}
