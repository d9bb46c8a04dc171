/*
 * A text button with a fixed label whose click just invokes the dismiss callback.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun SettingsDialogDismissButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text("取消") }
}
