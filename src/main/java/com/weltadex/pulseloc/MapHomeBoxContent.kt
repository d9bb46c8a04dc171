/*
 * Draws the map home screen's bottom bar of four equal buttons as a composable object run inside a
 * BoxWithConstraints, with button and icon sizes derived from the available width. The start/stop
 * button goes through a toggle that checks, in order, whether mocking is running, whether the app
 * is selected for mock location, whether a check is already busy, and whether a card is cached.
 * Only after all of these does it set the busy flag and launch onToggleMockCoroutine on the
 * injected scope with the center and locked-center states. The other three buttons only set flags
 * that open the favorite, card and settings pages.
 */
package com.weltadex.pulseloc

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes MutableState holders rather than plain values, so writes made here and inside
 * onToggleMockCoroutine reach the owner of those states; the instance is invoked like a composable
 * function.
 */
internal class MapHomeBoxContent(
    private val onStopMock: () -> Unit,
    private val context: Context,
    private val scope: CoroutineScope,
    private val mockingUi: MutableState<Boolean>,
    private val status: MutableState<String>,
    private val mockSelectedNow: MutableState<Boolean>,
    private val mockVerifyBusy: MutableState<Boolean>,
    private val cardCache: State<CardCache>,
    private val onStartMock: (Double, Double, MockSettings) -> Unit,
    private val settings: MockSettings,
    private val centerLat: MutableState<Double>,
    private val lockedCenterLat: MutableState<Double>,
    private val centerLng: MutableState<Double>,
    private val lockedCenterLng: MutableState<Double>,
    private val showFavoritePage: MutableState<Boolean>,
    private val showUserPage: MutableState<Boolean>,
    private val showSettings: MutableState<Boolean>
) : (@Composable (BoxWithConstraintsScope) -> Unit) {

    // 底部按钮栏内的原子 UI 与点击回调。

    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
            // Four buttons share the width left after three 8.dp gaps (24.dp). For example, 360.dp
            // of width gives 84.dp, capped to 72.dp, while 200.dp gives 44.dp, raised to 48.dp.
            val buttonSize = ((maxWidth - 24.dp) / 4).coerceIn(48.dp, 72.dp)
            // The icon is 44% of the button: a 72.dp button gives 31.68.dp, and a 48.dp button
            // gives 21.12.dp, raised to 22.dp.
            val iconSize = (buttonSize * 0.44f).coerceIn(22.dp, 32.dp)
            val onToggle: () -> Unit = {
                when {
                    // 停止模拟位置必须最优先。
                    mockingUi.value -> {
                        onStopMock()
                        status.value = "已停止"
                    }
                    // Checked before the busy flag, so this hint still appears while a
                    // verification is running.
                    !mockSelectedNow.value -> {
                        status.value = "请先在开发者选项中选择 PulseLoc 为模拟位置应用"
                    }
                    // Ignores taps while a verification is pending, so repeated taps cannot launch
                    // a second coroutine.
                    mockVerifyBusy.value -> Unit
                    else -> {
                        // Trimmed so that a cached card made only of whitespace counts as empty.
                        val card = cardCache.value.lastCard.trim()
                        if (card.isEmpty()) {
                            status.value = "请先验证卡密"
                            Toast.makeText(context, "请先验证卡密", Toast.LENGTH_SHORT).show()
                        } else {
                            // Set before launching so the button disables at once; the same state
                            // is passed to onToggleMockCoroutine.
                            mockVerifyBusy.value = true
                            status.value = "正在校验卡密…"
                            // Qualified because inside invoke the name scope refers to the
                            // BoxWithConstraintsScope parameter, not this coroutine scope.
                            this@MapHomeBoxContent.scope.launch {
                                onToggleMockCoroutine(
                                    context = context,
                                    card = card,
                                    onStartMock = onStartMock,
                                    settings = settings,
                                    status = status,
                                    centerLat = centerLat,
                                    lockedCenterLat = lockedCenterLat,
                                    centerLng = centerLng,
                                    lockedCenterLng = lockedCenterLng,
                                    mockVerifyBusy = mockVerifyBusy
                                )
                            }
                        }
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each slot has weight 1f, so the four slots split the row equally and each button
                // is centered in its slot.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // Stays enabled while mocking so stopping is always possible; otherwise it is
                    // disabled while a verification is busy.
                    StartStopImageButton(
                        mockingUi = mockingUi.value,
                        enabled = mockingUi.value || !mockVerifyBusy.value,
                        onToggle = onToggle,
                        buttonSize = buttonSize,
                        iconSize = iconSize
                    )
                }

                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // Only raises the flag; nothing here resets it.
                    ActionImageButton(
                        drawableName = "ic_btn_favorite",
                        contentDesc = "收藏",
                        label = "收藏",
                        onClick = { showFavoritePage.value = true },
                        buttonSize = buttonSize,
                        iconSize = iconSize
                    )
                }

                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    ActionImageButton(
                        drawableName = "ic_btn_card_key",
                        contentDesc = "卡密",
                        label = "卡密",
                        onClick = { showUserPage.value = true },
                        buttonSize = buttonSize,
                        iconSize = iconSize
                    )
                }

                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // Like the two buttons before it, this only sets a page flag and does not
                    // touch mocking state.
                    SettingsImageButton(
                        onClick = { showSettings.value = true },
                        buttonSize = buttonSize,
                        iconSize = iconSize
                    )
                }
            }
        }
    }
}
