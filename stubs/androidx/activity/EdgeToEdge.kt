// Stand-in for androidx.activity.enableEdgeToEdge (not served here): draws behind transparent system bars.
package androidx.activity

import android.graphics.Color

fun ComponentActivity.enableEdgeToEdge() {
    // Unlike AndroidX, bar icon appearance is never adjusted here.
    window.setDecorFitsSystemWindows(false)
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
}
