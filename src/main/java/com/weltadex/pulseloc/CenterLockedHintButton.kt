/*
 * Confirm button that sets the caller-owned showCenterLockedHint flag to false on click, with its
 * label content supplied by ComposableSingletons.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun CenterLockedHintButton(showCenterLockedHint: MutableState<Boolean>) {
    Button(onClick = { showCenterLockedHint.value = false }) { ComposableSingletons.centerLockedHintConfirm(this) }
}
