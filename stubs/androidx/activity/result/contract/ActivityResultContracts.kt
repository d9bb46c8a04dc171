// Stand-in for androidx.activity.result.contract (not served here): the permission request contract only.
package androidx.activity.result.contract

import android.content.pm.PackageManager

abstract class ActivityResultContract<I, O> {
    abstract fun permissions(input: I): Array<String>
    abstract fun parseResult(names: Array<String>, grants: IntArray): O
}

object ActivityResultContracts {
    class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
        override fun permissions(input: Array<String>) = input
        /**
         * Missing grants give false here; the library drops such names.
         */
        override fun parseResult(names: Array<String>, grants: IntArray) =
            names.indices.associate { names[it] to (grants.getOrNull(it) == PackageManager.PERMISSION_GRANTED) }
    }
}
