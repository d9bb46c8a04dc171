package com.weltadex.pulseloc

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.location.Location
import android.location.LocationManager
import android.location.provider.ProviderProperties
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.random.Random

/**
 * Foreground service that injects a mock GPS position once a second, wandering within a radius
 * of the center, and shows a small floating status view while the app is in the background.
 */
class PulseLocService : Service() {

    inner class LocalBinder : Binder() {
        fun stopMock() = this@PulseLocService.stopMock()
        fun isMockingNow(): Boolean = mocking
        fun getLastInjectOk(): Boolean? = lastInjectOk
        fun getCurrentAlt(): Double? = currentAlt
        fun getCurrentSpeedMps(): Double? = currentSpeed
        fun getCurrentMockLat(): Double = currentLat
        fun getCurrentMockLng(): Double = currentLng
    }

    private val binder = LocalBinder()
    private val handler = Handler(Looper.getMainLooper())
    private val locationManager by lazy { getSystemService(LOCATION_SERVICE) as LocationManager }

    private var mocking = false
    private var lastInjectOk: Boolean? = null
    private var currentAlt: Double? = null
    private var currentSpeed: Double? = null
    private var currentLat = 0.0
    private var currentLng = 0.0

    private var centerLat = 0.0
    private var centerLng = 0.0
    private var altMin = 0.0
    private var altMax = 0.0
    private var spdMin = 0.0
    private var spdMax = 0.0
    private var radiusM = 0

    // Offset from the center in meters (east, north) and the heading in radians from north.
    private var eastM = 0.0
    private var northM = 0.0
    private var heading = 0.0

    private var overlayEnabled = true
    private var inBackground = false
    private var overlayView: TextView? = null

    private val tick = object : Runnable {
        override fun run() {
            step()
            handler.postDelayed(this, 1000)
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_BOOT -> goForeground()
            ACTION_START_MOCK -> {
                goForeground()
                startMock(intent)
            }
            ACTION_SET_OVERLAY_ENABLED -> overlayEnabled = intent.getBooleanExtra("extra_overlay_enabled", true)
            ACTION_APP_FOREGROUND -> inBackground = false
            ACTION_APP_BACKGROUND -> inBackground = true
        }
        updateOverlay()
        return START_STICKY
    }

    override fun onDestroy() {
        stopMock()
        super.onDestroy()
    }

    private fun goForeground() {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "模拟定位", NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("PulseLoc")
            .setContentText(if (mocking) "模拟定位运行中" else "模拟定位服务已就绪")
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
    }

    private fun startMock(intent: Intent) {
        handler.removeCallbacks(tick)
        centerLat = intent.getDoubleExtra("extra_lat", 0.0)
        centerLng = intent.getDoubleExtra("extra_lng", 0.0)
        altMin = intent.getDoubleExtra("extra_alt_min", 0.0)
        altMax = intent.getDoubleExtra("extra_alt_max", altMin)
        spdMin = intent.getDoubleExtra("extra_spd_min", 0.0)
        spdMax = intent.getDoubleExtra("extra_spd_max", spdMin)
        radiusM = intent.getIntExtra("extra_radius_m", 0)
        eastM = 0.0
        northM = 0.0
        heading = Random.nextDouble(2 * PI)
        lastInjectOk = runCatching {
            locationManager.addTestProvider(
                LocationManager.GPS_PROVIDER, false, false, false, false, true, true, true,
                ProviderProperties.POWER_USAGE_LOW, ProviderProperties.ACCURACY_FINE
            )
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true)
        }.isSuccess
        mocking = true
        step()
        handler.postDelayed(tick, 1000)
    }

    /** Moves one second at a speed from the range, turning back toward the center at the edge. */
    private fun step() {
        val speed = between(spdMin, spdMax)
        var e = eastM + speed * sin(heading)
        var n = northM + speed * cos(heading)
        if (hypot(e, n) > radiusM) {
            heading = atan2(-eastM, -northM) + Random.nextDouble(-PI / 3, PI / 3)
            e = eastM + speed * sin(heading)
            n = northM + speed * cos(heading)
            val d = hypot(e, n)
            // A step longer than the radius itself ends on the edge.
            if (d > radiusM) {
                e = e * radiusM / d
                n = n * radiusM / d
            }
        }
        eastM = e
        northM = n
        currentSpeed = speed
        currentAlt = between(altMin, altMax)
        currentLat = centerLat + northM / METERS_PER_DEGREE
        currentLng = centerLng + eastM / (METERS_PER_DEGREE * cos(Math.toRadians(centerLat)))
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = currentLat
            longitude = currentLng
            altitude = currentAlt!!
            this.speed = speed.toFloat()
            bearing = Math.toDegrees(heading).toFloat().mod(360f)
            accuracy = 3f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // Refused when this app is not the selected mock location app.
        lastInjectOk = runCatching {
            locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location)
        }.isSuccess
        overlayView?.text = overlayText()
    }

    private fun stopMock() {
        handler.removeCallbacks(tick)
        if (mocking) {
            runCatching { locationManager.removeTestProvider(LocationManager.GPS_PROVIDER) }
        }
        mocking = false
        updateOverlay()
    }

    private fun updateOverlay() {
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val show = mocking && inBackground && overlayEnabled && Settings.canDrawOverlays(this)
        if (show && overlayView == null) {
            val view = TextView(this).apply {
                text = overlayText()
                setBackgroundColor(0xCC0F172A.toInt())
                setTextColor(0xFFFFFFFF.toInt())
                setPadding(16, 8, 16, 8)
            }
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            ).apply { gravity = Gravity.TOP or Gravity.START }
            wm.addView(view, params)
            overlayView = view
        } else if (!show && overlayView != null) {
            wm.removeView(overlayView)
            overlayView = null
        }
    }

    private fun overlayText(): String =
        "模拟中 %.6f, %.6f  %.1f m/s".format(currentLat, currentLng, currentSpeed ?: 0.0)

    private fun between(min: Double, max: Double): Double =
        if (max > min) Random.nextDouble(min, max) else min

    companion object {
        const val ACTION_BOOT = "com.weltadex.pulseloc.action.BOOT"
        const val ACTION_START_MOCK = "com.weltadex.pulseloc.action.START_MOCK"
        const val ACTION_SET_OVERLAY_ENABLED = "com.weltadex.pulseloc.action.SET_OVERLAY_ENABLED"
        const val ACTION_APP_FOREGROUND = "com.weltadex.pulseloc.action.APP_FOREGROUND"
        const val ACTION_APP_BACKGROUND = "com.weltadex.pulseloc.action.APP_BACKGROUND"
        private const val CHANNEL_ID = "pulseloc_mock"
        private const val NOTIFICATION_ID = 1
        private const val METERS_PER_DEGREE = 111_320.0
    }
}
