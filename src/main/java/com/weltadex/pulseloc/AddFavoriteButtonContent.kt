/*
 * Renders the add-favorite dialog's save button. It trims the entered name and shows an error when
 * the result is empty. Otherwise it stores the current map center under that name in a coroutine,
 * closes the dialog and opens the favorites page.
 */
package com.weltadex.pulseloc

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AddFavoriteButtonContent(
    scope: CoroutineScope,
    favoriteNameText: MutableState<String>,
    favoriteDialogError: MutableState<String?>,
    context: Context,
    centerLat: MutableState<Double>,
    centerLng: MutableState<Double>,
    showAddFavoriteDialog: MutableState<Boolean>,
    showFavoritePage: MutableState<Boolean>
) {
    Button(
        onClick = {
            val name = favoriteNameText.value.trim()
            if (name.isEmpty()) {
                favoriteDialogError.value = "请输入收藏名称"
                // Keeps the dialog open so the error can show, since a name made only of spaces is
                // empty after trim.
                return@Button
            }

            scope.launch {
                // The dialog closes without waiting for this coroutine, and the coordinates are
                // read only when it runs.
                FavoriteStore.add(
                    context = context,
                    name = name,
                    lat = centerLat.value,
                    lng = centerLng.value
                )
            }
            showAddFavoriteDialog.value = false
            showFavoritePage.value = true
        }
    ) { Text(text = "保存") }
}
