// Stand-in for the AMap map SDK's MapsInitializer (a map renderer, not served here): records the
// privacy flags the app sets; no map is drawn.
package com.amap.api.maps

import android.content.Context

object MapsInitializer {
    var privacyContains = false
        private set
    var privacyShown = false
        private set
    var privacyAgreed = false
        private set

    @JvmStatic
    fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {
        privacyContains = isContains
        privacyShown = isShow
    }

    @JvmStatic
    fun updatePrivacyAgree(context: Context, isAgree: Boolean) {
        privacyAgreed = isAgree
    }
}
