/*
 * Row content for a text button that can put an 18 dp image and a 6 dp gap before the text.
 */
package com.weltadex.pulseloc

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal class FavoriteActionTextButtonContent(
    val resId: Int,
    val contentDescription: String,
    val text: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // A resId of 0 means no icon, so painterResource is never called with 0 and only the text
        // is drawn.
        if (resId != 0) {
            Image(
                painter = painterResource(resId),
                contentDescription = contentDescription,
                modifier = Modifier.size(18.dp)
            )
            // The gap is inside the check, so a text-only button has no leading space.
            Spacer(Modifier.width(6.dp))
        }
        Text(text)
    }
}
