/*
 * Tests the settings dialog: its defaults, cancel discarding edits, and save storing the values
 * and sending ACTION_SET_OVERLAY_ENABLED to the service. It also checks each validation message
 * and the rows that open system settings pages. Fields are found by label text, so the two 最小
 * fields and the two 最大 fields are told apart by index.
 */
package com.weltadex.pulseloc

import android.provider.Settings
import androidx.compose.ui.test.ExperimentalTestApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalTestApi::class)
class SettingsTest {
    @Test
    fun saveStoresValuesAndTellsTheServiceTheOverlaySwitch() {
        val host = AppHost().launch()
        host.render {
            tap("设置")
            // Defaults are altitude 50.0 to 100.0, speed 0.5 to 1.5 and radius 300.
            assertTrue(shows("50.0") && shows("100.0") && shows("0.5") && shows("1.5") && shows("300"))
            type("最小", "10")
            type("数值", "500")
            // Cancel drops the edits, so reopening shows 300 rather than 500.
            tap("取消")
            assertFalse(shows("模拟设置"))
            tap("设置")
            assertFalse(shows("500"))
            type("最小", "10")
            type("最大", "2.5", index = 1)
            type("数值", "500")
            // Tapping the switch turns it off, as the false extra checked below shows.
            tap("悬浮窗")
            tap("保存")
            // Saving sends the intent to the service, and AppHost.idle delivers it while waiting.
            waitFor(host) { host.delivered.any { it.action == PulseLocService.ACTION_SET_OVERLAY_ENABLED } }
            assertFalse(shows("模拟设置"))
            val overlay = host.delivered.last { it.action == PulseLocService.ACTION_SET_OVERLAY_ENABLED }
            assertFalse(overlay.getBooleanExtra("extra_overlay_enabled", true))
            tap("设置")
            // The altitude 10 reappears as 10.0, while the radius 500 shows as a whole number.
            assertTrue(shows("10.0") && shows("2.5") && shows("500"))
        }
    }

    @Test
    fun eachValidationRuleKeepsTheDialogOpen() {
        val host = AppHost().launch()
        host.render {
            tap("设置")
            // Fields: altitude min, max; speed min, max (both labelled 最小/最大); radius.
            for ((edits, error) in listOf(
                listOf(0 to "x") to "海拔范围请输入数字",
                listOf(2 to "x") to "速度范围请输入数字",
                listOf(4 to "5.0") to "活动半径请输入整数",
                listOf(0 to "-1") to "海拔不能为负",
                listOf(2 to "-1") to "速度不能为负",
                listOf(4 to "-1") to "半径不能为负",
                listOf(0 to "200") to "海拔最小值不能大于最大值",
                listOf(2 to "5") to "速度最小值不能大于最大值",
            )) {
                // Each round first resets the fields to valid values, so only that round's own
                // edit can fail.
                type("最小", "50", 0); type("最小", "0.5", 1); type("数值", "300")
                for ((field, text) in edits) when (field) {
                    0 -> type("最小", text, 0)
                    2 -> type("最小", text, 1)
                    else -> type("数值", text)
                }
                tap("保存")
                // Every rule leaves the dialog open with its message.
                assertTrue(error, shows(error) && shows("模拟设置"))
            }
        }
    }

    @Test
    fun permissionRowsOpenSystemSettings() {
        val host = AppHost().launch()
        host.render {
            tap("设置")
            tap("开发者选项")
            assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(host.activity).nextStartedActivity.action)
            tap("悬浮窗权限")
            val intent = shadowOf(host.activity).nextStartedActivity
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
            // The overlay permission page is opened for this package through a package: URI.
            assertEquals("package:com.weltadex.pulseloc", intent.dataString)
        }
    }
}
