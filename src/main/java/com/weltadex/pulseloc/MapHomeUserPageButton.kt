/*
 * A button that closes the user page by setting showUserPage to false; it stays disabled while
 * cardBusy is true, so the page cannot be left mid-request.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 返回地图：关闭用户页；请求进行中（[cardBusy]）时禁用。 */
internal class MapHomeUserPageButton(
    private val showUserPage: MutableState<Boolean>,
    private val cardBusy: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = { showUserPage.value = false },
            enabled = !cardBusy.value,
        ) {
            Text("返回地图")
        }
    }
}
