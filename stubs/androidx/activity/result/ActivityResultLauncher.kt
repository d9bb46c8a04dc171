// Stand-in for androidx.activity.result.ActivityResultLauncher / ActivityResultCallback (not served here).
package androidx.activity.result

/**
 * Unlike AndroidX's abstract class, there is no unregister or options.
 */
fun interface ActivityResultLauncher<I> {
    fun launch(input: I)
}

fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}
