// Stand-in for androidx.core.content.ContextCompat (not served here): the two calls the app makes.
package androidx.core.content

import android.content.Context
import android.content.Intent
import android.os.Process

object ContextCompat {
    @JvmStatic
    fun startForegroundService(context: Context, intent: Intent) {
        // Unlike AndroidX, this never falls back to startService.
        context.startForegroundService(intent)
    }

    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())
}
