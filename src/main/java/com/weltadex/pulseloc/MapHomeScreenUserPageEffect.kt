/*
 * Resets the card dialog while the user page is showing: it clears any error and refills the key
 * text from the cached last card.
 */
package com.weltadex.pulseloc

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.mapHomeScreenUserPageEffect(
    showUserPage: MutableState<Boolean>,
    cardDialogError: MutableState<String?>,
    cardCache: State<CardCache>,
    cardKeyText: MutableState<String>
): Unit {
    if (showUserPage.value) {
        cardDialogError.value = null
        cardKeyText.value = cardCache.value.lastCard
    }
}
