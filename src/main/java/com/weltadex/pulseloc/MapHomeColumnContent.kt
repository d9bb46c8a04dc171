/*
 * Shows the form body for saving a favorite spot: an editable name field, the read-only longitude
 * and latitude of the current map center, and an optional error line. All four values are
 * MutableState held by the caller, so typing writes straight back to that shared state and any
 * error set elsewhere shows here on the next recomposition.
 */
package com.weltadex.pulseloc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 收藏地点内容：名称输入、当前地图中心坐标及错误提示 */
internal class MapHomeColumnContent(
    private val favoriteNameText: MutableState<String>,
    private val favoriteDialogError: MutableState<String?>,
    private val centerLng: MutableState<Double>,
    private val centerLat: MutableState<Double>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            OutlinedTextField(
                value = favoriteNameText.value,
                onValueChange = {
                    favoriteNameText.value = it
                    favoriteDialogError.value = null
                },
                label = { Text("名称（右键地图查看坐标后填写）") },
                modifier = Modifier.fillMaxWidth(),
            )
            Text("经度（当前中心）：${centerLng.value}")
            Text("纬度（当前中心）：${centerLat.value}")
            // Read into a local so the null check smart-casts; the error line renders only while a
            // message is set.
            val favErr = favoriteDialogError.value
            if (favErr != null) {
                Text(favErr, color = Color(0xFFDC2626))
            }
        }
    }
}
