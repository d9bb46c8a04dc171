package com.weltadex.pulseloc

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilledTonalButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp

/** A drawable's id by its name, or 0 when there is none. */
internal fun drawableId(context: Context, name: String): Int =
    context.resources.getIdentifier(name, "drawable", context.packageName)

/** A square button with its icon above its word. */
@Composable
internal fun ActionImageButton(
    drawableName: String,
    contentDesc: String,
    label: String,
    onClick: () -> Unit,
    buttonSize: Dp,
    iconSize: Dp,
    enabled: Boolean = true
) {
    FilledTonalButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.size(buttonSize),
        contentPadding = PaddingValues()
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            Box(Modifier.size(iconSize)) {
                ActionImageButtonIcon(drawableId(LocalContext.current, drawableName), contentDesc)()
            }
            Row { ActionImageButtonLabel(label)(this) }
        }
    }
}

@Composable
internal fun StartStopImageButton(
    mockingUi: Boolean,
    enabled: Boolean,
    onToggle: () -> Unit,
    buttonSize: Dp,
    iconSize: Dp
) {
    val word = if (mockingUi) "停止" else "开始"
    ActionImageButton(
        drawableName = if (mockingUi) "ic_btn_stop" else "ic_btn_start",
        contentDesc = word + "模拟",
        label = word,
        onClick = onToggle,
        buttonSize = buttonSize,
        iconSize = iconSize,
        enabled = enabled
    )
}

@Composable
internal fun SettingsImageButton(onClick: () -> Unit, buttonSize: Dp, iconSize: Dp) {
    ActionImageButton(
        drawableName = "ic_btn_settings",
        contentDesc = "设置",
        label = "设置",
        onClick = onClick,
        buttonSize = buttonSize,
        iconSize = iconSize
    )
}
