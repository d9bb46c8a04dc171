/*
 * Draws one entry of a row: a 22dp icon from a drawable resource, a 10dp gap, then the given text,
 * all placed into the caller's Row through the RowScope receiver.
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

@Composable
fun RowScope.PermissionLineContent(iconRes: Int, text: String) {
    Image(
        painter = painterResource(id = iconRes),
        contentDescription = null,
        modifier = Modifier.size(22.dp)
    )
    Spacer(modifier = Modifier.width(10.dp))
    Text(text = text)
}
