/*
 * Shows a long toast with the card validity hint each time showUserPage becomes true. Keying
 * LaunchedEffect on the flag restarts it on every change, and the inner check skips the toast when
 * the flag turns false.
 */
package com.weltadex.pulseloc

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun MapHomeValidityToast(
    context: Context,
    showUserPage: MutableState<Boolean>,
    cardCache: State<CardCache?>
) {
    LaunchedEffect(showUserPage.value) {
        if (showUserPage.value) {
            Toast.makeText(
                context,
                CardValidity.validityHintText(cardCache.value),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
