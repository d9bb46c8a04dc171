/*
 * Moves the center and camera target to the last known location at most once. It skips this when
 * the user has set a center or the center has already moved off the built-in default.
 */
package com.weltadex.pulseloc

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun initToCurrentLocation(
    context: Context,
    didInitToCurrent: MutableState<Boolean>,
    userSetCenter: MutableState<Boolean>,
    centerLat: MutableState<Double>,
    centerLng: MutableState<Double>,
    cameraTarget: MutableState<Pair<Double, Double>?>,
    lockedCenterLat: MutableState<Double>,
    lockedCenterLng: MutableState<Double>,
) {
    if (didInitToCurrent.value) return
    if (userSetCenter.value) return

    // With no location it returns before setting didInitToCurrent, so a later call can retry.
    val here = getLastKnownLatLngOrNull(context) ?: return
    // Only move to the current location while the center is still the built-in default.
    val looksLikeDefault =
        kotlin.math.abs(centerLat.value - 39.9042) < 1e-6 &&
                kotlin.math.abs(centerLng.value - 116.4074) < 1e-6 &&
                cameraTarget.value == null

    if (!looksLikeDefault) {
        didInitToCurrent.value = true
        return
    }

    // Live and locked centers get the same point, and cameraTarget is set last.
    didInitToCurrent.value = true
    centerLat.value = here.first
    centerLng.value = here.second
    lockedCenterLat.value = here.first
    lockedCenterLng.value = here.second

    cameraTarget.value = here
}
