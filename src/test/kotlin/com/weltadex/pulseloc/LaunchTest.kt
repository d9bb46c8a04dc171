/*
 * Checks start-up: the manifest's application class, the service in the foreground with a
 * notification, exactly one bound connection, and the bottom bar's four buttons found by content
 * description. It also saves a screenshot.
 */
package com.weltadex.pulseloc

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalTestApi::class)
class LaunchTest {
    @Test
    fun appStartsForegroundServiceBindsItAndShowsTheBottomBar() {
        val host = AppHost().launch()
        assertTrue(host.app is PulseLocApplication)
        assertNotNull(shadowOf(host.service).lastForegroundNotification)
        // Exactly one connection means the service was bound once at launch.
        assertEquals(1, shadowOf(host.app).boundServiceConnections.size)
        host.render {
            for (word in listOf("开始模拟", "收藏", "卡密", "设置")) onNodeWithContentDescription(word).assertIsDisplayed()
            // Written under target for viewing; nothing is asserted on the image.
            savePng(File("target/launch.png"))
        }
    }
}
