/*
 * Maps MockSettings to and from six typed keys in the context's DataStore. flow reads them,
 * filling any absent key with a fixed default, and update writes all six in one edit transaction.
 */
package com.weltadex.pulseloc

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Persists (and restores) the altitude/speed ranges, radius and overlay flag. */
object SettingsStore {

    private val ALT_MIN = doublePreferencesKey("alt_min")
    private val ALT_MAX = doublePreferencesKey("alt_max")
    private val SPD_MIN = doublePreferencesKey("spd_min")
    private val SPD_MAX = doublePreferencesKey("spd_max")
    private val RADIUS_M = intPreferencesKey("radius_m")
    private val OVERLAY_ENABLED = booleanPreferencesKey("overlay_enabled")

    /**
     * Emits a new MockSettings each time the stored preferences change; with nothing stored yet it
     * yields altitude 50.0–100.0, speed 0.5–1.5, radius 300 and overlay enabled.
     */
    fun flow(context: Context): Flow<MockSettings> =
        context.dataStore.data.map { p ->
            MockSettings(
                altitudeMin = p[ALT_MIN] ?: 50.0,
                altitudeMax = p[ALT_MAX] ?: 100.0,
                speedMin = p[SPD_MIN] ?: 0.5,
                speedMax = p[SPD_MAX] ?: 1.5,
                radiusMeters = p[RADIUS_M] ?: 300,
                overlayEnabled = p[OVERLAY_ENABLED] ?: true,
            )
        }

    /**
     * Overwrites every key inside one atomic edit, so collectors of flow never see a mix of old
     * and new values; nothing here checks that each min is at most its max.
     */
    suspend fun update(context: Context, settings: MockSettings) {
        context.dataStore.edit { p ->
            p[ALT_MIN] = settings.altitudeMin
            p[ALT_MAX] = settings.altitudeMax
            p[SPD_MIN] = settings.speedMin
            p[SPD_MAX] = settings.speedMax
            p[RADIUS_M] = settings.radiusMeters
            p[OVERLAY_ENABLED] = settings.overlayEnabled
        }
    }
}
