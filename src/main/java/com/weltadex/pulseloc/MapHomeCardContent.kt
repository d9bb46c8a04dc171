/*
 * Renders the card-key panel: a single-line text field, an optional error line, and two
 * side-by-side actions that each call the HTTP service inside the supplied coroutine scope. The
 * three MutableState holders are shared with the caller. cardBusy disables the field and both
 * buttons while a request runs, and cardDialogError holds the latest failure text. A successful
 * trial claim or card check ends by writing to CardCache, while a failure only sets the error text
 * and clears the busy flag.
 */
package com.weltadex.pulseloc

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun MapHomeCardContent(
    cardKeyText: MutableState<String>,
    cardBusy: MutableState<Boolean>,
    cardDialogError: MutableState<String?>,
    scope: CoroutineScope,
    context: Context
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Editing clears any previous error, so a stale message does not stay next to new input.
        OutlinedTextField(
            value = cardKeyText.value,
            onValueChange = {
                cardKeyText.value = it
                cardDialogError.value = null
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !cardBusy.value,
            label = { Text("卡密") },
            singleLine = true
        )
        // The error line is shown only while cardDialogError is non-null, and both typing and a
        // new request reset it to null.
        cardDialogError.value?.let {
            Text(text = it, color = Color(0xFFDC2626))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedButton(
                onClick = {
                    scope.launch {
                        // Busy is raised before the request so neither button can start a second
                        // one until it ends; every success and failure branch below clears it
                        // again.
                        cardBusy.value = true
                        cardDialogError.value = null
                        // runCatching routes any exception from getInstance, getAuthToken or
                        // postTrial to onFailure, which falls back to a fixed message when the
                        // exception has none.
                        runCatching {
                            val s = JiGuangHttpService.getInstance(context)
                            s.postTrial(s.getAuthToken())
                        }.onSuccess {
                            // A trial success stores a fixed 14-day total with 0 days used and
                            // isTrial true; the value returned by postTrial is not read.
                            CardCache.putFromCardCode(
                                context,
                                "",
                                daysTotal = 14,
                                daysUsed = 0,
                                isTrial = true
                            )
                            cardBusy.value = false
                        }.onFailure { e ->
                            cardDialogError.value = e.message ?: "领取失败"
                            cardBusy.value = false
                        }
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !cardBusy.value,
                content = {
                    Text(
                        text = "免费使用14天",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            )
            Button(
                onClick = {
                    scope.launch {
                        cardBusy.value = true
                        cardDialogError.value = null
                        // The code is trimmed before sending, and the same trimmed value is
                        // cached, so " ABC " is checked and stored as "ABC".
                        val code = cardKeyText.value.trim()
                        runCatching {
                            val s = JiGuangHttpService.getInstance(context)
                            s.postCardCheck(code, s.getAuthToken())
                        }.onSuccess { resp ->
                            if (resp.code == 0) {
                                val d = resp.data
                                if (d != null) {
                                    // The saved day counts come from the server response, not from
                                    // the trial constants.
                                    CardCache.putFromCardCode(
                                        context,
                                        code,
                                        daysTotal = d.daysTotal,
                                        daysUsed = d.daysUsed,
                                        isTrial = false
                                    )
                                    cardBusy.value = false
                                } else {
                                    cardBusy.value = false
                                    cardDialogError.value = resp.message ?: "校验失败"
                                }
                            } else {
                                cardBusy.value = false
                                cardDialogError.value = resp.message ?: "校验失败"
                            }
                        }.onFailure { e ->
                            cardDialogError.value = e.message ?: "校验失败"
                            cardBusy.value = false
                        }
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !cardBusy.value,
                content = {
                    Text(
                        text = "验证并保存",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            )
        }
    }
}
