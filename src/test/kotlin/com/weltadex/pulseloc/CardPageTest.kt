/*
 * Checks the card page end to end and the CardStore persistence beneath it. The first test saves a
 * verified card before launch, so the page opens prefilled and toasts its validity. It then drives
 * the empty-input checks and each licence call against unreachable servers. The second test calls
 * CardStore, CardValidity and CardCache directly and compares the stored CardCache after each
 * write.
 */
package com.weltadex.pulseloc

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalTestApi::class)
class CardPageTest {
    @Test
    fun pageShowsValidityPrefillsCardAndEveryLicenceCallIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        // Saved before launch so the page reads it when first opened; the validity toast is built
        // from these two dates.
        runBlocking { CardStore.saveVerified(app, "CARD-1", "2026-01-01", "2026-12-31") }
        val host = AppHost().launch()
        host.render {
            waitFor(host) { true }
            tap("卡密")
            waitFor(host) { shows("CARD-1") }
            assertEquals("卡密有效期：2026-01-01 至 2026-12-31", ShadowToast.getTextOfLatestToast())

            // Clearing the field makes both buttons stop at their empty-input check rather than
            // making any call.
            type("卡密", "")
            tap("验证卡密")
            waitFor(host) { shows("请输入卡密") }
            tap("解绑卡密")
            waitFor(host) { shows("请输入要解绑的卡密") }

            // With a key, the licence server and the sign-in service are unreachable: each call shows
            // its refusal and clears the busy state; the saved card stays.
            for ((button, refusal) in listOf(
                "验证卡密" to "license-host.example", "解绑卡密" to "license-host.example",
                "免费使用14天" to "授权服务不可用", "验证并保存" to "授权服务不可用"
            )) {
                type("卡密", "CARD-2")
                tap(button)
                waitFor(host) { shows(refusal, substring = true) }
                // The back button being enabled again shows each refusal also ended the busy
                // state.
                onAllNodes(hasText("返回地图")).onFirst().assertIsEnabled()
            }
            // Failed calls neither overwrite nor clear the card saved before launch.
            assertEquals("CARD-1", runBlocking { CardStore.flow(app).first().lastCard })
            tap("返回地图")
            assertTrue(shows("状态：未开始模拟"))
        }
    }

    @Test
    fun cardStoreValidityAndDayCountedCards() {
        val app = RuntimeEnvironment.getApplication()
        runBlocking {
            assertEquals("尚未验证卡密", CardValidity.validityHintText(CardStore.flow(app).first()))
            assertEquals("尚未验证卡密", CardValidity.validityHintText(null))
            val id = CardStore.stableDeviceId(app)
            CardStore.saveVerified(app, "K", "2026-01-01", "2026-02-01")
            assertEquals(CardCache("2026-01-01", "2026-02-01", "K"), CardStore.flow(app).first())
            assertEquals("卡密有效期：2026-01-01 至 2026-02-01", CardValidity.validityHintText(CardStore.flow(app).first()))
            CardStore.clear(app)
            assertEquals(CardCache("", "", ""), CardStore.flow(app).first())
            // clear resets the card fields to empty strings, yet stableDeviceId still returns the
            // same value.
            assertEquals(id, CardStore.stableDeviceId(app))

            CardCache.putFromCardCode(app, "K2", daysTotal = 30, daysUsed = 10, isTrial = false)
            // With 30 days total and 10 used, the start is today minus 10 days and the end is that
            // start plus 30, which is today plus 20.
            val since = LocalDate.now().minusDays(10)
            assertEquals(CardCache(since.toString(), since.plusDays(30).toString(), "K2"), CardStore.flow(app).first())
        }
    }
}
