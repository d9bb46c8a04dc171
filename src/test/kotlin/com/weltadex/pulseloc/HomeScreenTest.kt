/*
 * Covers the home screen: its default centre and status, moving the centre to the last known fix,
 * the manual centre dialog's checks, favourites, and the locks that apply while mocking. Tests
 * drive the UI through AppHost's render and the tap, type and waitFor helpers. One test calls
 * initToCurrentLocation directly with its own state holders to check when it may change the
 * centre.
 */
package com.weltadex.pulseloc

import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalTestApi::class)
class HomeScreenTest {
    @Test
    fun homeShowsDefaultCentreStatusButtonsAndNoUpdateDialog() {
        val host = AppHost().launch()
        host.render {
            // One second of app and screen time lets start-up work finish before anything is
            // asserted.
            elapse(host, 1000)
            assertTrue(shows("中心点：39.9042, 116.4074"))
            assertTrue(shows("状态：未开始模拟"))
            for (word in listOf("开始", "收藏", "卡密", "设置")) assertTrue(word, shows(word))
            // The vendor server is unreachable, so neither update dialog opens.
            assertFalse(shows("发现新版本") || shows("知道了"))
        }
    }

    @Test
    fun centreMovesToLastKnownFixOnceAndNeverOverAUserCentre() {
        val app = RuntimeEnvironment.getApplication()
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A fresh GPS fix in the shadow LocationManager is what launch reads to move the centre
        // away from the default.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.23
            longitude = 121.47
            time = System.currentTimeMillis()
        })
        val host = AppHost().launch()
        host.render { waitFor(host) { shows("中心点：31.23, 121.47") } }

        fun state(v: Double) = mutableStateOf(v)
        val lat = state(39.9042)
        val lng = state(116.4074)
        val userSet = mutableStateOf(true)
        val done = mutableStateOf(false)
        // userSet true marks a centre the user chose, so this call must leave lat at the default
        // 39.9042.
        runBlocking { initToCurrentLocation(app, done, userSet, lat, lng, mutableStateOf(null), state(0.0), state(0.0)) }
        assertEquals(39.9042, lat.value, 0.0)
        // With userSet cleared, lat is still expected to stay at 10.0 although a 31.23 fix exists,
        // and done is expected to be true afterwards.
        userSet.value = false
        lat.value = 10.0
        runBlocking { initToCurrentLocation(app, done, userSet, lat, lng, mutableStateOf(null), state(0.0), state(0.0)) }
        assertEquals(10.0, lat.value, 0.0)
        assertTrue(done.value)
    }

    @Test
    fun centreDialogRejectsBadInputCancelsAndApplies() {
        val host = AppHost().launch()
        host.render {
            tap("点击地图设置中心点")
            // Each row trips one check (non-numeric input, latitude above 90, longitude above
            // 180), and the dialog must stay open showing that message.
            for ((latText, lngText, error) in listOf(
                Triple("abc", "116", "请输入合法数字"),
                Triple("91", "116", "纬度范围应为 -90 到 90"),
                Triple("30", "181", "经度范围应为 -180 到 180"),
            )) {
                type("纬度（WGS84）", latText)
                type("经度（WGS84）", lngText)
                tap("确认")
                assertTrue(error, shows(error) && shows("设置中心点"))
            }
            // Cancel discards the typed values, so the centre keeps its default.
            tap("取消")
            assertFalse(shows("设置中心点"))
            assertTrue(shows("中心点：39.9042, 116.4074"))
            tap("点击地图设置中心点")
            type("纬度（WGS84）", "31.5")
            type("经度（WGS84）", "121.25")
            tap("确认")
            assertFalse(shows("设置中心点"))
            // The status line shows the entered values as given, 31.5 and 121.25.
            assertTrue(shows("中心点：31.5, 121.25"))
        }
    }

    @Test
    fun favouritesAddNewestFirstLocateDeleteAndClose() {
        val host = AppHost().launch()
        host.render {
            tap("收藏")
            tap("新建收藏")
            // Saving with an empty name is refused with a message and adds no entry.
            tap("保存")
            assertTrue(shows("请输入收藏名称"))
            type("名称", "家")
            tap("保存")
            waitFor(host) { shows("家") }
            // The add dialog shows the centre it will save; move it first so the two differ.
            tap("关闭")
            tap("点击地图设置中心点")
            type("纬度（WGS84）", "30")
            type("经度（WGS84）", "120")
            tap("确认")
            tap("收藏")
            tap("新建收藏")
            type("名称", "公司")
            tap("保存")
            waitFor(host) { shows("公司") }
            // Reads the node texts in semantics order, which the assertion expects to be newest
            // first.
            val names = onAllNodes(hasText("家") or hasText("公司")).fetchSemanticsNodes()
                .map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].joinToString() }
            assertEquals(listOf("公司", "家"), names)

            // tap picks the first matching node, which belongs to the newest entry, 公司.
            tap("删除")
            waitFor(host) { !shows("公司") }
            assertTrue(shows("家"))
            // Locating closes the favourites sheet and moves the centre to the one saved with 家,
            // which was the default.
            tap("定位到此")
            assertFalse(shows("新建收藏"))
            assertTrue(shows("中心点：39.9042, 116.4074"))
            tap("收藏")
            tap("关闭")
            // After closing, the home status line is visible again.
            assertTrue(shows("状态：", substring = true))
        }
    }

    @Test
    fun whileMockingCentreIsLockedAndLocateIsDisabled() {
        val host = AppHost().launch()
        host.render {
            tap("收藏")
            tap("新建收藏")
            type("名称", "家")
            tap("保存")
            waitFor(host) { shows("家") }
            tap("关闭")
            // The service starts mocking at the default centre, and the screen then switches to
            // its stop button.
            host.startMock(39.9042, 116.4074)
            waitFor(host) { shows("停止") }
            tap("点击地图设置中心点")
            // While mocking, tapping the centre opens a notice instead of the edit dialog.
            assertTrue(shows("提示") && shows("停止模拟后才可以设置中心点坐标"))
            tap("知道了")
            assertFalse(shows("提示"))
            tap("收藏")
            // While mocking, locate stays in the list but is disabled.
            onAllNodes(hasText("定位到此")).onFirst().assertIsNotEnabled()
        }
    }
}
