/*
 * Keeps the saved points as one JSON array string in the favorites DataStore. flow decodes that
 * string on every change. add and delete each decode it inside a DataStore edit, change the list
 * and encode it back as one transactional read-modify-write.
 */
package com.weltadex.pulseloc

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

object FavoriteStore {
    /**
     * All points share this single entry, so each write replaces the whole array.
     */
    private val FAVORITES_JSON = stringPreferencesKey("favorites_json")

    /**
     * An absent key becomes an empty string, which decodes to an empty list.
     */
    fun flow(context: Context): Flow<List<FavoritePoint>> = context.favoriteDataStore.data.map { prefs ->
        decode(prefs[FAVORITES_JSON].orEmpty())
    }

    suspend fun add(context: Context, name: String, lat: Double, lng: Double) {
        context.favoriteDataStore.edit { prefs ->
            val current = decode(prefs[FAVORITES_JSON].orEmpty()).toMutableList()
            // New points are appended, so stored order follows insertion. The random UUID keeps
            // points with equal names and coordinates distinct.
            current += FavoritePoint(
                id = UUID.randomUUID().toString(),
                name = name,
                lat = lat,
                lng = lng,
                createdAt = System.currentTimeMillis(),
            )
            prefs[FAVORITES_JSON] = encode(current)
        }
    }

    suspend fun delete(context: Context, id: String) {
        context.favoriteDataStore.edit { prefs ->
            val current = decode(prefs[FAVORITES_JSON].orEmpty())
            // Removes every point with a matching id. An unknown id still rewrites the same list.
            prefs[FAVORITES_JSON] = encode(current.filterNot { it.id == id })
        }
    }

    private fun encode(points: List<FavoritePoint>): String {
        val array = JSONArray()
        points.forEach { point ->
            array.put(
                JSONObject()
                    .put("id", point.id)
                    .put("name", point.name)
                    .put("lat", point.lat)
                    .put("lng", point.lng)
                    .put("createdAt", point.createdAt)
            )
        }
        return array.toString()
    }

    /**
     * Missing fields take org.json defaults: an empty string for id and name, NaN for coordinates
     * and 0 for createdAt. Entries that are not objects are skipped.
     */
    private fun decode(raw: String): List<FavoritePoint> {
        if (raw.isBlank()) return emptyList()
        // Any parse failure yields an empty list, so a later add stores a one-item array in place
        // of the unreadable text.
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val obj = array.optJSONObject(index) ?: continue
                    add(
                        FavoritePoint(
                            id = obj.optString("id"),
                            name = obj.optString("name"),
                            lat = obj.optDouble("lat"),
                            lng = obj.optDouble("lng"),
                            createdAt = obj.optLong("createdAt"),
                        )
                    )
                }
            }
        }.getOrDefault(emptyList())
    }
}
