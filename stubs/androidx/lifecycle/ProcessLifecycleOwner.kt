// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process is not served here):
// ON_START when the first activity starts, ON_STOP when the last one stops, driven by ComponentActivity.
package androidx.lifecycle

class ProcessLifecycleOwner private constructor() : LifecycleOwner {
    private val registry = LifecycleRegistry.createUnsafe(this)
    private var started = 0

    override val lifecycle: Lifecycle get() = registry

    companion object {
        private val instance = ProcessLifecycleOwner().apply { registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE) }

        @JvmStatic
        fun get(): LifecycleOwner = instance

        fun activityStarted() {
            if (instance.started++ == 0) instance.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }

        fun activityStopped() {
            if (--instance.started == 0) instance.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }
}
