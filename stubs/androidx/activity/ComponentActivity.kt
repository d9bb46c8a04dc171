// Stand-in for androidx.activity.ComponentActivity (not served here): keeps the Compose content that
// setContent hands it, dispatches permission results to registered callbacks, and reports its
// start/stop to ProcessLifecycleOwner.
package androidx.activity

import android.app.Activity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.lifecycle.ProcessLifecycleOwner

open class ComponentActivity : Activity() {
    /** The content last given to setContent; the host renders it. */
    var composeContent: (@Composable () -> Unit)? = null

    private val resultCallbacks = mutableMapOf<Int, (Array<String>, IntArray) -> Unit>()

    fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>
    ): ActivityResultLauncher<I> {
        // Registering after the activity has started is allowed here, unlike androidx, which
        // throws IllegalStateException.
        val requestCode = resultCallbacks.size + 1
        resultCallbacks[requestCode] = { names, grants -> callback.onActivityResult(contract.parseResult(names, grants)) }
        return ActivityResultLauncher { input -> requestPermissions(contract.permissions(input), requestCode) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        resultCallbacks[requestCode]?.invoke(permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        ProcessLifecycleOwner.activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ProcessLifecycleOwner.activityStopped()
    }
}
