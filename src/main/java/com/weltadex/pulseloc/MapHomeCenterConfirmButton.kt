/*
 * Validates the latitude and longitude typed into the center dialog and, when both pass, applies
 * them to every center-related state and closes the dialog. Checks run in order (parse, latitude
 * range, longitude range), only the first failure is reported, and the dialog stays open on any
 * error.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun MapHomeCenterConfirmButton(
    centerLatText: MutableState<String>,
    centerLngText: MutableState<String>,
    centerDialogError: MutableState<String?>,
    userSetCenter: MutableState<Boolean>,
    didInitToCurrent: MutableState<Boolean>,
    centerLat: MutableState<Double>,
    centerLng: MutableState<Double>,
    lockedCenterLat: MutableState<Double>,
    lockedCenterLng: MutableState<Double>,
    cameraTarget: MutableState<Pair<Double, Double>?>,
    showCenterDialog: MutableState<Boolean>
) {
    Button(
        onClick = {
            val lat = centerLatText.value.toDoubleOrNull()
            val lng = centerLngText.value.toDoubleOrNull()
            if (lat == null || lng == null) {
                centerDialogError.value = "请输入合法数字"
            } else if (lat !in -90.0..90.0) {
                centerDialogError.value = "纬度范围应为 -90 到 90"
            } else if (lng !in -180.0..180.0) {
                centerDialogError.value = "经度范围应为 -180 到 180"
            } else {
                // Both flags are set to true whatever they held before, and the same coordinates
                // go to the current, locked and camera-target states.
                userSetCenter.value = true
                didInitToCurrent.value = true
                centerLat.value = lat
                centerLng.value = lng
                lockedCenterLat.value = lat
                lockedCenterLng.value = lng
                cameraTarget.value = lat to lng
                showCenterDialog.value = false
            }
        },
        content = { Text("确认") }
    )
}
