package com.weltadex.pulseloc

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SkikoComposeUiTest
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
    val binder = service.onBind(null) as PulseLocService.LocalBinder
    lateinit var activity: MainActivity
    private var startId = 0

    fun launch(): AppHost {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PulseLocService::class.java), binder)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return this
    }

    /** Runs the main looper and hands each started-service intent to the service. */
    fun idle() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(app).nextStartedService ?: break
            serviceController.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** Lets Android's clock run for the given time, as the service's once-a-second loop needs. */
    fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        idle()
    }

    fun render(block: SkikoComposeUiTest.() -> Unit) {
        SwingUtilities.invokeAndWait { if (Looper.myLooper() == null) Looper.prepare() }
        SkikoComposeUiTest(720, 1440, EmptyCoroutineContext, Density(2f), null, StandardTestDispatcher()).runTest {
            // Time moves only when waitFor moves it, so the once-a-second poll never keeps the scene busy.
            mainClock.autoAdvance = false
            setContent { activity.composeContent!!() }
            block()
        }
    }
}

@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.waitFor(host: AppHost, condition: () -> Boolean) =
    waitUntil(timeoutMillis = 10_000) { elapse(host, 50); condition() }

/** Moves the screen's clock and Android's together. */
@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.elapse(host: AppHost, millis: Long) {
    mainClock.advanceTimeBy(millis)
    host.advance(millis)
}

@OptIn(ExperimentalTestApi::class)
fun SkikoComposeUiTest.savePng(file: File) {
    ImageIO.write(captureToImage().toAwtImage(), "png", file)
}
