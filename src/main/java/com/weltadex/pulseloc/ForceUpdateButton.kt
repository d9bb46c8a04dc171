/*
 * Update download button that trims forceUpdate.downloadUrl and opens it with an ACTION_VIEW
 * intent.
 */
package com.weltadex.pulseloc

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable

@Composable
internal fun ForceUpdateButton(forceUpdate: SoftwareDetail, context: Context) {
    Button(onClick = {
        val url = forceUpdate.downloadUrl.trim()
        if (url.isNotEmpty()) {
            // A blank URL makes the click do nothing. runCatching swallows any exception from
            // parsing or launching, so a failed launch is ignored.
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        }
    }) { ComposableSingletons.downloadUpdateLabel(this) }
}
