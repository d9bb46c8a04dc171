/*
 * Renders the dialog's cancel button, which only hides the dialog and leaves the entered name and
 * error as they are.
 */
package com.weltadex.pulseloc

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun DismissFavoriteDialogButton(showAddFavoriteDialog: MutableState<Boolean>) {
    TextButton(
        onClick = {
            showAddFavoriteDialog.value = false
        }
    ) {
        Text("取消")
    }
}
