// Stand-in for androidx.datastore.preferences.preferencesDataStore (the Android artifact is not served
// here): hands on to datastore-preferences-core's PreferenceDataStoreFactory, one store per application,
// file datastore/<name>.preferences_pb under filesDir.
package androidx.datastore.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun preferencesDataStore(name: String): ReadOnlyProperty<Context, DataStore<Preferences>> =
    object : ReadOnlyProperty<Context, DataStore<Preferences>> {
        private var app: Context? = null
        private var store: DataStore<Preferences>? = null

        @Synchronized
        override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
            val appContext = thisRef.applicationContext
            // A new application context gets a fresh store here, whereas the library's delegate
            // keeps its first instance.
            if (app !== appContext) {
                app = appContext
                store = PreferenceDataStoreFactory.create {
                    File(appContext.filesDir, "datastore/$name.preferences_pb")
                }
            }
            return store!!
        }
    }
