/*
 * Closes the center dialog by setting the shared flag to false, leaving typed values and error
 * text as they are.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun MapHomeCenterDialogDismissButton(showCenterDialog: MutableState<Boolean>) {
    TextButton(
        onClick = { showCenterDialog.value = false },
        content = { Text("取消") }
    )
}
