/*
 * Shows the local version and forceUpdate.version on two lines, joined by a newline, in a fixed
 * color.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun VersionText(localVer: String, forceUpdate: SoftwareDetail) {
    Text(
        "当前版本：" + localVer + "\n" + "最新版本：" + forceUpdate.version,
        color = Color(0xFF64748B)
    )
}
