/*
 * Flow-row content that emits two Text items, altText then speedText, which the flow row may wrap
 * onto separate lines.
 */
package com.weltadex.pulseloc

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class AltSpeedLineContent(
    val altText:String,
    val speedText:String
):@Composable (FlowRowScope) -> Unit{
    @Composable
    override fun invoke(flowRowScope: FlowRowScope) {
        Text(altText)
        Text(speedText)
    }
}
