package com.weltadex.pulseloc

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/** Icon slot for a button: the drawable resId, filling the box it is given. */
internal class ActionImageButtonIcon(
    val resId: Int,
    val contentDescription: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Fills all space the parent gives, so the caller's modifier controls the icon size.
        Image(
            painter = painterResource(resId),
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize()
        )
    }
}
