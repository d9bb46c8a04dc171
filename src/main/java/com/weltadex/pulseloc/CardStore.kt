package com.weltadex.pulseloc

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal val Context.cardDataStore: DataStore<Preferences> by preferencesDataStore(name = "card")

/** The last verified card with its use and expire times, and this install's device id. */
object CardStore {
    private val USE_TIME = stringPreferencesKey("use_time")
    private val EXPIRE_TIME = stringPreferencesKey("expire_time")
    private val LAST_CARD = stringPreferencesKey("last_card")
    private val DEVICE_ID = stringPreferencesKey("device_id")

    /** No saved card reads as empty fields. */
    fun flow(context: Context): Flow<CardCache> = context.cardDataStore.data.map { p ->
        CardCache(p[USE_TIME].orEmpty(), p[EXPIRE_TIME].orEmpty(), p[LAST_CARD].orEmpty())
    }

    /** Made once and kept, so the licence server sees the same device on every call. */
    suspend fun stableDeviceId(context: Context): String =
        context.cardDataStore.edit { p -> if (p[DEVICE_ID] == null) p[DEVICE_ID] = UUID.randomUUID().toString() }[DEVICE_ID]!!

    suspend fun saveVerified(context: Context, card: String, useTime: String, expireTime: String) {
        context.cardDataStore.edit { p ->
            p[LAST_CARD] = card
            p[USE_TIME] = useTime
            p[EXPIRE_TIME] = expireTime
        }
    }

    /** Forgets the card; the device id stays. */
    suspend fun clear(context: Context) {
        context.cardDataStore.edit { p ->
            p.remove(LAST_CARD)
            p.remove(USE_TIME)
            p.remove(EXPIRE_TIME)
        }
    }
}
