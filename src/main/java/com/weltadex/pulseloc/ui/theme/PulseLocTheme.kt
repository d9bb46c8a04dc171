/*
 * Wraps app content in a default MaterialTheme with no custom colours.
 */
package com.weltadex.pulseloc.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun PulseLocTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
