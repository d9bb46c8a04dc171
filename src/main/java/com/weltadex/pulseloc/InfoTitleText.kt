/*
 * Shows the given info title as plain, unstyled text.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun InfoTitleText(infoTitle: String) {
    Text(infoTitle)
}
