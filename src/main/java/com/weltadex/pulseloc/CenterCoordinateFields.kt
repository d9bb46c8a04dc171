/*
 * Builds the coordinate part of a center-point dialog: a hint line, a longitude field, a latitude
 * field and an optional error line. The caller owns all three states. Each field writes the raw
 * text straight back with no parsing or checks. Any edit also resets the shared error to null, so
 * an old message goes away as soon as the user types.
 */
package com.weltadex.pulseloc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

@Composable
internal fun CenterCoordinateFields(
    centerLngText: MutableState<String>,
    centerDialogError: MutableState<String?>,
    centerLatText: MutableState<String>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            "提示：这里请输入 WGS84（GPS）坐标，保存也按 WGS84 保存。",
            color = Color(0xFFDC2626)
        )

        // Empty or non-numeric text is stored as typed, because the Decimal keyboard only suggests
        // the input type. Parsing and range checks are left to whoever reads centerLngText and
        // centerLatText.
        OutlinedTextField(
            value = centerLngText.value,
            onValueChange = {
                centerLngText.value = it
                centerDialogError.value = null
            },
            label = { Text("绿线中心点 经度（WGS84）") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )
        OutlinedTextField(
            value = centerLatText.value,
            onValueChange = {
                centerLatText.value = it
                centerDialogError.value = null
            },
            label = { Text("绿线中心点 纬度（WGS84）") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )

        // This line shows only while the caller has set an error. It disappears after the next
        // keystroke in either field, because both handlers reset the error.
        centerDialogError.value?.let { msg ->
            Text(msg, color = Color(0xFFDC2626))
        }
    }
}
