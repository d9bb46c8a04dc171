package com.weltadex.pulseloc

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SkikoComposeUiTest
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.Density
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.test.StandardTestDispatcher
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's part, as Android would do it under Robolectric: the manifest's application, the
 * service created and its binder handed to bindService, MainActivity set up, every started-service
 * intent delivered to the service, and MainActivity's Compose content rendered by Compose desktop.
 */
@OptIn(ExperimentalTestApi::class, androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.test.InternalTestApi::class)
class AppHost {
    val app: Application = RuntimeEnvironment.getApplication()
    private val serviceController = Robolectric.buildService(PulseLocService::class.java).create()
    val service: PulseLocService = serviceController.get()
    /**
     * Taken once, so every bind in the app receives this same binder object.
     */
    val binder = service.onBind(null) as PulseLocService.LocalBinder
    lateinit var activityController: ActivityController<MainActivity>
    val activity: MainActivity get() = activityController.get()
    val delivered = mutableListOf<Intent>()
    private var startId = 0

    fun launch(): AppHost {
        // Must come before setup, because MainActivity binds during launch and only this
        // registered component gets the binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PulseLocService::class.java), binder)
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return this
    }

    /** Runs the main looper and hands each started-service intent to the service. */
    fun idle() {
        // Running the looper can start services, and a start can post more work, so both repeat
        // until no started intent is left.
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(app).nextStartedService ?: break
            delivered += intent
            // startId counts up from 1 as the system's does, and flags 0 is a plain delivery.
            serviceController.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** The START_MOCK intent with the extras MainActivity puts in it, sent as MainActivity sends it. */
    fun startMock(lat: Double, lng: Double, settings: MockSettings = MockSettings()) {
        app.startService(
            Intent(app, PulseLocService::class.java).setAction(PulseLocService.ACTION_START_MOCK)
                .putExtra("extra_lat", lat).putExtra("extra_lng", lng)
                .putExtra("extra_alt_min", settings.altitudeMin).putExtra("extra_alt_max", settings.altitudeMax)
                .putExtra("extra_spd_min", settings.speedMin).putExtra("extra_spd_max", settings.speedMax)
                .putExtra("extra_radius_m", settings.radiusMeters)
        )
        idle()
    }

    /** Lets Android's clock run for the given time, as the service's once-a-second loop needs. */
    fun advance(millis: Long) {
        // idleFor runs the delayed posts that fall due in this span; idle then delivers any
        // services they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        idle()
    }

    fun render(block: SkikoComposeUiTest.() -> Unit) {
        // Gives the Swing thread an Android Looper for the rendered content. The check is there
        // because a second prepare on one thread throws.
        SwingUtilities.invokeAndWait { if (Looper.myLooper() == null) Looper.prepare() }
        // 720 by 1440 px at density 2 is a 360 by 720 dp screen.
        SkikoComposeUiTest(720, 1440, EmptyCoroutineContext, Density(2f), null, StandardTestDispatcher()).runTest {
            // Time moves only when waitFor moves it, so the once-a-second poll never keeps the scene busy.
            mainClock.autoAdvance = false
            // Throws if MainActivity has not called setContent by the end of launch.
            setContent { activity.composeContent!!() }
            block()
        }
    }
}

@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.waitFor(host: AppHost, condition: () -> Boolean) {
    // waitUntil of Compose 1.7.3 never times out, so the deadline is kept here.
    val deadline = System.nanoTime() + 10_000_000_000
    while (!condition()) {
        // The condition is checked first, so one that is already true returns without moving
        // either clock.
        if (System.nanoTime() > deadline) throw AssertionError("condition not met within 10 s")
        // The real sleep lets work on other threads progress, and each round then moves both
        // clocks 50 ms.
        Thread.sleep(10)
        elapse(host, 50)
    }
}

/** Moves the screen's clock and Android's together. */
@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.elapse(host: AppHost, millis: Long) {
    mainClock.advanceTimeBy(millis)
    host.advance(millis)
}

/** Taps the first node with this text or content description. */
@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.tap(text: String) {
    // onFirst fails when nothing matches; with several matches the first in tree order is tapped.
    onAllNodes(hasText(text) or hasContentDescription(text)).onFirst().performClick()
}

/** Types into the index-th field whose label holds this text. */
@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.type(label: String, text: String, index: Int = 0) {
    // Matching is by substring, and index counts matches in tree order; the field's whole text is
    // replaced.
    onAllNodes(hasSetTextAction() and hasText(label, substring = true))[index].performTextReplacement(text)
}

@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.shows(text: String, substring: Boolean = false): Boolean =
    onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.savePng(file: File) {
    ImageIO.write(captureToImage().toAwtImage(), "png", file)
}
