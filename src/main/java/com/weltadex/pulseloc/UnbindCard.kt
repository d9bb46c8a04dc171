/*
 * Unbinds the entered card key through CardApi and reports the outcome via shared state: cardBusy
 * is raised around the call and failures land in cardDialogError.
 */
package com.weltadex.pulseloc

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

/** 调用解绑 API；成功后清除本地卡密缓存并清空当前输入卡密 */
internal suspend fun unbindCard(
    context: Context,
    cardBusy: MutableState<Boolean>,
    cardDialogError: MutableState<String?>,
    cardKeyText: MutableState<String>,
) {
    cardBusy.value = true
    cardDialogError.value = null
    when (val result = CardApi.unbind(context, cardKeyText.value)) {
        is UnbindResult.Ok -> {
            // On success both the local cache and the input are cleared, so neither still holds
            // the unbound key.
            CardStore.clear(context)
            cardKeyText.value = ""
            Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show()
        }
        is UnbindResult.Err -> cardDialogError.value = result.message
    }
    cardBusy.value = false
}
