/*
 * Supplies a button's row content that shows only the fallback text and leaves the given row scope
 * unused.
 */
package com.weltadex.pulseloc

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ActionImageButtonLabel(
    val fallbackText: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(fallbackText)
    }
}
