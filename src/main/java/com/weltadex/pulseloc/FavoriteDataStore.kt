/*
 * Gives each Context a preferences DataStore named "favorites", which holds the favorites list as
 * one JSON string.
 */
package com.weltadex.pulseloc

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.favoriteDataStore: DataStore<Preferences> by preferencesDataStore(name = "favorites")
