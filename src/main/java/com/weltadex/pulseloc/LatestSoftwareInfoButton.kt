/*
 * Confirm button that sets latestSoftwareInfo to null on click, with its label content supplied by
 * ComposableSingletons.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LatestSoftwareInfoButton(latestSoftwareInfo: MutableState<Pair<String, String>?>) {
    Button(onClick = { latestSoftwareInfo.value = null }) { ComposableSingletons.softwareInfoConfirm(this) }
}
