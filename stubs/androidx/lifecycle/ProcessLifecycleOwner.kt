// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process is not served here):
// one owner per application, ON_START when its first activity starts and ON_STOP when the last one
// stops, driven by ComponentActivity.
package androidx.lifecycle

import android.app.ActivityThread
import android.app.Application

class ProcessLifecycleOwner private constructor(private val app: Application?) : LifecycleOwner {
    private val registry = LifecycleRegistry.createUnsafe(this).apply { handleLifecycleEvent(Lifecycle.Event.ON_CREATE) }
    private var started = 0

    override val lifecycle: Lifecycle get() = registry

    companion object {
        private var instance: ProcessLifecycleOwner? = null

        private fun current(): ProcessLifecycleOwner {
            val app = ActivityThread.currentApplication()
            return instance?.takeIf { it.app === app } ?: ProcessLifecycleOwner(app).also { instance = it }
        }

        @JvmStatic
        fun get(): LifecycleOwner = current()

        fun activityStarted() {
            val owner = current()
            if (owner.started++ == 0) owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }

        fun activityStopped() {
            val owner = current()
            // ON_STOP comes at once; AndroidX delays it and also sends ON_PAUSE.
            if (--owner.started == 0) owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }
}
