package com.weltadex.pulseloc

import android.content.Context
import android.location.LocationManager

/** The newest last known fix of any provider as latitude to longitude, or null without one or without permission. */
internal fun getLastKnownLatLngOrNull(context: Context): Pair<Double, Double>? {
    val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val fix = lm.getProviders(true)
        .mapNotNull { runCatching { lm.getLastKnownLocation(it) }.getOrNull() }
        .maxByOrNull { it.time } ?: return null
    return fix.latitude to fix.longitude
}
