/*
 * Starts PulseLocService when the process launches, after setting the AMap SDK privacy consent
 * flags. It registers itself with ProcessLifecycleOwner, so the service receives APP_FOREGROUND
 * when any activity becomes visible and APP_BACKGROUND when none is.
 */
package com.weltadex.pulseloc

import android.app.Application
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.amap.api.maps.MapsInitializer

/**
 * Application 进程级前后台监听。
 *
 * 进程进入前台/退到后台时通知 PulseLocService。
 */
class PulseLocApplication : Application(), DefaultLifecycleObserver {

    override fun onCreate() {
        super<Application>.onCreate()
        
        // 高德地图 SDK 隐私权声明
        MapsInitializer.updatePrivacyShow(this, true, true)
        // The SDK expects privacy display and consent to be set before any map is used.
        MapsInitializer.updatePrivacyAgree(this, true)
        
        // 监听进程级生命周期（前台/后台切换）
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // 启动 Service
        val bootIntent = Intent(this, PulseLocService::class.java).apply {
            action = "com.weltadex.pulseloc.action.BOOT"
        }
        ContextCompat.startForegroundService(this, bootIntent)
    }

    /**
     * 进程进入前台（ON_START 回调）。
     * 通知 Service：应用进入前台。
     */
    override fun onStart(owner: LifecycleOwner) {
        startService(
            Intent(this, PulseLocService::class.java).apply {
                action = "com.weltadex.pulseloc.action.APP_FOREGROUND"
            }
        )
    }

    /**
     * 进程退到后台（ON_STOP 回调）。
     * 通知 Service：应用退到后台。
     */
    override fun onStop(owner: LifecycleOwner) {
        // ProcessLifecycleOwner sends ON_STOP only after a short delay once the last activity
        // stops, so configuration changes do not send a background intent.
        startService(
            Intent(this, PulseLocService::class.java).apply {
                action = "com.weltadex.pulseloc.action.APP_BACKGROUND"
            }
        )
    }
}
