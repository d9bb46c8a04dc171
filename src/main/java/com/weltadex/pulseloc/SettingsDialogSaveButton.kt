/*
 * On click, validates the dialog's text fields and either writes an error message into errorText
 * or builds MockSettings, hands it to onSave and then closes the dialog. The caller owns the field
 * states, so this button reads them and writes only errorText.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun SettingsDialogSaveButton(
    onSave: (MockSettings) -> Unit,
    onDismiss: () -> Unit,
    altMinText: MutableState<String>,
    altMaxText: MutableState<String>,
    spdMinText: MutableState<String>,
    spdMaxText: MutableState<String>,
    radiusText: MutableState<String>,
    errorText: MutableState<String>,
    overlayEnabled: MutableState<Boolean>
) {
    Button(
        onClick = {
            val altMin = altMinText.value.toDoubleOrNull()
            val altMax = altMaxText.value.toDoubleOrNull()
            val spdMin = spdMinText.value.toDoubleOrNull()
            val spdMax = spdMaxText.value.toDoubleOrNull()
            val radius = radiusText.value.toIntOrNull()

            when {
                // The checks run in order: parse failures first, then negative values, then a
                // minimum above its maximum. Only the first failing rule's message is shown; for
                // example, altitude "abc" with speed "-1" reports only the altitude parse error.
                altMin == null || altMax == null -> errorText.value = "海拔范围请输入数字"
                spdMin == null || spdMax == null -> errorText.value = "速度范围请输入数字"
                // toIntOrNull rejects decimals, so a radius such as "5.5" fails here.
                radius == null -> errorText.value = "活动半径请输入整数"
                altMin < 0.0 || altMax < 0.0 -> errorText.value = "海拔不能为负"
                spdMin < 0.0 || spdMax < 0.0 -> errorText.value = "速度不能为负"
                radius < 0 -> errorText.value = "半径不能为负"
                altMin > altMax -> errorText.value = "海拔最小值不能大于最大值"
                spdMin > spdMax -> errorText.value = "速度最小值不能大于最大值"
                else -> {
                    onSave(
                        MockSettings(
                            altitudeMin = altMin,
                            altitudeMax = altMax,
                            speedMin = spdMin,
                            speedMax = spdMax,
                            radiusMeters = radius,
                            overlayEnabled = overlayEnabled.value
                        )
                    )
                    // Dismiss runs only after onSave, and errorText is not cleared on success.
                    onDismiss()
                }
            }
        }
    ) { Text("保存") }
}
