// Stand-in for androidx.activity.compose.setContent (not served here): keeps the content on the
// activity, with LocalContext pointing at it, for the Compose host to render.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext

/**
 * Unlike AndroidX, this takes no parent composition argument.
 */
fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    composeContent = { CompositionLocalProvider(LocalContext provides this) { content() } }
}
