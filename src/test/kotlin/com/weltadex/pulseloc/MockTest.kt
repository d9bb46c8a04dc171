/*
 * Tests starting and stopping mock locations with a LocationManager shadow that plays the system's
 * part. The shadow records test providers and injected locations, and throws SecurityException
 * unless the OPSTR_MOCK_LOCATION app op is allowed for this app. MockTest flips that op through
 * selectMockApp, drives the service via AppHost and the screen, and then reads the shadow's
 * recorded state. Tests cover refusal before start, injected values against the settings,
 * stopping, and when the overlay window appears.
 */
package com.weltadex.pulseloc

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Process
import android.view.WindowManager
import android.widget.TextView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import kotlin.math.cos
import kotlin.math.hypot
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLocationManager
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * The system side of the test-provider API, which Robolectric leaves out: it keeps the test
 * providers and their locations, and refuses an app that is not the selected mock-location app.
 */
@Implements(LocationManager::class)
class TestProviderLocationManager : ShadowLocationManager() {
    /**
     * Providers currently added; removeTestProvider takes them out, so an empty set after stopping
     * shows the provider was removed.
     */
    val testProviders = mutableSetOf<String>()
    /**
     * Every accepted location, in order; it is never cleared, so tests compare its size before and
     * after.
     */
    val injected = mutableListOf<Location>()

    @Implementation
    protected fun addTestProvider(
        provider: String, requiresNetwork: Boolean, requiresSatellite: Boolean, requiresCell: Boolean,
        hasMonetaryCost: Boolean, supportsAltitude: Boolean, supportsSpeed: Boolean, supportsBearing: Boolean,
        powerUsage: Int, accuracy: Int
    ) {
        // The check runs before any change, so a refused app leaves no provider behind.
        checkMockApp()
        testProviders += provider
    }

    @Implementation
    protected fun setTestProviderEnabled(provider: String, enabled: Boolean) {
        checkMockApp()
        // require throws IllegalArgumentException for a provider never added; enabling changes no
        // state here.
        require(provider in testProviders)
    }

    @Implementation
    protected fun setTestProviderLocation(provider: String, location: Location) {
        checkMockApp()
        require(provider in testProviders)
        injected += location
    }

    @Implementation
    protected fun removeTestProvider(provider: String) {
        checkMockApp()
        testProviders -= provider
    }

    /**
     * Any mode other than MODE_ALLOWED throws, including the MODE_ERRORED that
     * selectMockApp(false) sets.
     */
    private fun checkMockApp() {
        val app = RuntimeEnvironment.getApplication()
        val appOps = app.getSystemService(AppOpsManager::class.java)!!
        if (appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), app.packageName) != AppOpsManager.MODE_ALLOWED) {
            throw SecurityException("${app.packageName} is not allowed to perform MOCK_LOCATION")
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestProviderLocationManager::class])
@OptIn(ExperimentalTestApi::class)
class MockTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow of the application's LocationManager, whose sets the assertions read.
     */
    private val system: TestProviderLocationManager =
        Shadow.extract(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /**
     * MODE_ERRORED means the app is not selected as the mock-location app, which checkMockApp
     * rejects.
     */
    private fun selectMockApp(selected: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), app.packageName,
        if (selected) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
    )

    @Test
    fun startToggleNeedsMockAppAndCardAndARefusedLicenceStartsNothing() {
        selectMockApp(false)
        val host = AppHost().launch()
        host.render {
            tap("开始模拟")
            // Without the app op, the start is refused before the card is checked.
            assertTrue(shows("状态：请先在开发者选项中选择 PulseLoc 为模拟位置应用"))
            selectMockApp(true)
            elapse(host, 1000)
            // With the app op set, the next refusal is for the missing card.
            tap("开始模拟")
            assertTrue(shows("状态：请先验证卡密"))
            assertEquals("请先验证卡密", ShadowToast.getTextOfLatestToast())

            // With a saved card, the start goes on to the licence check, which fails against the
            // unreachable server.
            runBlocking { CardStore.saveVerified(app, "CARD-1", "2026-01-01", "2026-12-31") }
            elapse(host, 1000)
            tap("开始模拟")
            waitFor(host) { shows("状态：卡密校验失败", substring = true) }
            // The start button is enabled again after the failure.
            onNodeWithContentDescription("开始模拟").assertIsEnabled()
            // Two more seconds with no mocking and no injections show that nothing started after
            // the refusal.
            elapse(host, 2000)
            assertFalse(host.binder.isMockingNow())
            assertTrue(system.injected.isEmpty())
        }
    }

    @Test
    fun startMockInjectsWithinRadiusSpeedAndAltitudeAndTheScreenShowsIt() {
        val host = AppHost().launch()
        // By the asserted ranges, these settings are altitude 10 to 20 m, speed 2 to 4 m/s and
        // radius 30 m.
        host.startMock(31.0, 121.0, MockSettings(10.0, 20.0, 2.0, 4.0, 30, true))
        // Sixty seconds of the once-a-second loop gives at least 60 injections.
        host.advance(60_000)
        assertTrue(host.binder.isMockingNow())
        assertTrue(system.injected.size >= 60)
        // Flat approximation: metres north = Δlat × 111320 and east = Δlng × 111320 × cos 31°,
        // about Δlng × 95424, so a Δlat of 0.0001 is 11.1 m.
        val metersPerDegree = 111_320.0
        var previous: Location? = null
        for (loc in system.injected) {
            val north = (loc.latitude - 31.0) * metersPerDegree
            val east = (loc.longitude - 121.0) * metersPerDegree * cos(Math.toRadians(31.0))
            // The 0.01 m allows for rounding over the 30 m radius.
            assertTrue(hypot(east, north) <= 30.01)
            assertTrue(loc.altitude in 10.0..20.0)
            assertTrue(loc.speed in 2f..4f)
            // Consecutive fixes one second apart may move at most the 4 m/s top speed, plus 0.05 m
            // for rounding.
            previous?.let { assertTrue(it.distanceTo(loc) <= 4.05f) }
            previous = loc
        }
        val last = system.injected.last()
        // The binder's getters must report the last injected fix.
        assertEquals(true, host.binder.getLastInjectOk())
        assertEquals(last.altitude, host.binder.getCurrentAlt()!!, 1e-9)
        assertEquals(last.speed.toDouble(), host.binder.getCurrentSpeedMps()!!, 1e-6)
        assertEquals(last.latitude, host.binder.getCurrentMockLat(), 1e-9)
        host.render {
            waitFor(host) { shows("停止") }
            assertTrue(shows("海拔：", substring = true) && shows("速度：", substring = true))
            assertTrue(shows("当前模拟位置：", substring = true))
        }

        // Revoking the app op makes the next injection throw in the shadow, and the service
        // records this as a failed injection.
        selectMockApp(false)
        host.advance(1000)
        assertEquals(false, host.binder.getLastInjectOk())
    }

    @Test
    fun stopToggleEndsInjectionAndRemovesTheTestProvider() {
        val host = AppHost().launch()
        host.startMock(31.0, 121.0)
        host.render {
            waitFor(host) { shows("停止") }
            // Stopping removes the test provider straight away, without any time passing.
            tap("停止模拟")
            assertTrue(shows("状态：已停止"))
            assertFalse(host.binder.isMockingNow())
            assertTrue(system.testProviders.isEmpty())
            val count = system.injected.size
            // Three more seconds add no fixes, so the loop has ended.
            elapse(host, 3000)
            assertEquals(count, system.injected.size)
            assertTrue(shows("开始"))
        }
    }

    @Test
    fun overlayShowsOnlyInBackgroundWhileMockingEnabledAndPermitted() {
        val host = AppHost().launch()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        // The activity's own window is there too; the overlay is the service's TextView.
        fun overlays() = windows.views.filterIsInstance<TextView>()
        // Sends an intent to the service as the app would, then delivers it through idle.
        fun send(action: String, overlay: Boolean? = null) {
            app.startService(Intent(app, PulseLocService::class.java).setAction(action)
                .apply { overlay?.let { putExtra("extra_overlay_enabled", it) } })
            host.idle()
        }
        // Overlay permission is granted here and revoked near the end to check that no window then
        // appears.
        ShadowSettings.setCanDrawOverlays(true)
        // Going to the background before mocking starts shows no overlay.
        host.activityController.pause().stop()
        host.idle()
        assertTrue(overlays().isEmpty()) // not mocking
        host.startMock(31.0, 121.0)
        // Starting to mock while in the background adds exactly one overlay.
        assertEquals(1, overlays().size)
        // Returning to the foreground removes it.
        host.activityController.start().resume()
        host.idle()
        assertTrue(overlays().isEmpty())
        // ACTION_APP_BACKGROUND alone brings it back, with no lifecycle change.
        send(PulseLocService.ACTION_APP_BACKGROUND)
        assertEquals(1, overlays().size)
        // Switching the overlay off removes it even in the background, and switching it on
        // restores it.
        send(PulseLocService.ACTION_SET_OVERLAY_ENABLED, false)
        assertTrue(overlays().isEmpty())
        send(PulseLocService.ACTION_SET_OVERLAY_ENABLED, true)
        assertEquals(1, overlays().size)
        // Stopping through the binder also removes the overlay.
        host.binder.stopMock()
        assertTrue(overlays().isEmpty())
        // Without the permission, mocking in the background shows nothing.
        ShadowSettings.setCanDrawOverlays(false)
        host.startMock(31.0, 121.0)
        send(PulseLocService.ACTION_APP_BACKGROUND)
        assertTrue(overlays().isEmpty())
    }
}
