/*
 * Hosts the Compose map screen and connects it to PulseLocService. On creation it asks for
 * location permissions if they are missing, starts the service in the foreground with the BOOT
 * action, and binds to it. Commands that change the service, such as starting a mock or toggling
 * the overlay, are sent as intents through startService. Stopping and every status query go
 * through the LocalBinder instead, which stays null until onServiceConnected runs, so until then
 * those lambdas return null or false. Settings are read from SettingsStore as Compose state and
 * written back there when they change.
 */
package com.weltadex.pulseloc

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.weltadex.pulseloc.ui.theme.PulseLocTheme

class MainActivity : ComponentActivity() {
    /**
     * Filled in onServiceConnected; the safe cast leaves it null for a binder of another type,
     * even though isBound still becomes true.
     */
    private var serviceBinder: PulseLocService.LocalBinder? = null
    private var isBound = false
    /** Set once bindService has registered [connection], which stays registered until unbindService. */
    private var bindRegistered = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            serviceBinder = service as? PulseLocService.LocalBinder
            isBound = true
        }
        override fun onServiceDisconnected(name: ComponentName) {
            serviceBinder = null
            isBound = false
        }
    }

    /**
     * Registered as a field initializer because the result API must be registered before the
     * activity starts; the callback is empty, so the user's answer is not acted on here.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        requestLocationPermissions()

        // 启动并绑定服务
        val intent = Intent(this, PulseLocService::class.java).apply {
            action = "com.weltadex.pulseloc.action.BOOT"
        }
        // Starting the service before binding keeps it running after unbindService, since a
        // started service does not stop just because its last client goes away.
        ContextCompat.startForegroundService(this, intent)
        bindService(intent, connection, Context.BIND_AUTO_CREATE)
        // Set right after the call, so onDestroy unbinds exactly once.
        bindRegistered = true

        setContent {
            PulseLocTheme {
                Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                    // 从 SettingsStore 收集设置参数
                    val settingsCtx = LocalContext.current
                    // Shows the MockSettings defaults until the store's flow emits its first
                    // value.
                    val settingsState = SettingsStore.flow(settingsCtx)
                        .collectAsState(initial = MockSettings())

                    MapHomeScreen(
                        modifier = Modifier.padding(innerPadding),
                        // 启动/停止 Mock
                        onStartMock = { lat, lng, settings ->
                            // 把用户设置的参数和坐标一起传给服务
                            val startIntent = Intent(this@MainActivity, PulseLocService::class.java).apply {
                                // The coordinates and the current settings ranges are sent as
                                // extras, so the service gets a snapshot of the settings taken at
                                // the moment of the tap.
                                action = "com.weltadex.pulseloc.action.START_MOCK"
                                putExtra("extra_lat", lat)
                                putExtra("extra_lng", lng)
                                putExtra("extra_alt_min", settings.altitudeMin)
                                putExtra("extra_alt_max", settings.altitudeMax)
                                putExtra("extra_spd_min", settings.speedMin)
                                putExtra("extra_spd_max", settings.speedMax)
                                putExtra("extra_radius_m", settings.radiusMeters)
                            }
                            startService(startIntent)
                        },
                        onStopMock = { serviceBinder?.stopMock() },
                        // 系统设置页面跳转
                        checkMockAppSelected = { isMockLocationAppSelected(this@MainActivity) },
                        onOpenDeveloperSettings = { openDeveloperSettings() },
                        onOpenOverlaySettings = { openOverlaySettings() },
                        // 服务状态查询
                        isServiceBound = { isBound },
                        isMockingNow = { serviceBinder?.isMockingNow() == true },
                        lastInjectOk = { serviceBinder?.getLastInjectOk() },
                        currentAlt = { serviceBinder?.getCurrentAlt() },
                        currentSpeedMps = { serviceBinder?.getCurrentSpeedMps() },
                        currentLatLng = {
                            serviceBinder?.let { Pair(it.getCurrentMockLat(), it.getCurrentMockLng()) }
                        },
                        // 设置参数
                        settings = settingsState.value,
                        onSettingsChanged = { s ->
                            SettingsStore.update(settingsCtx, s)
                            // 通知 Service 悬浮窗开关状态
                            val intent = Intent(this@MainActivity, PulseLocService::class.java)
                                .apply {
                                    // Only the overlay flag is sent from here; the other settings
                                    // reach the service through the START_MOCK extras above.
                                    action = "com.weltadex.pulseloc.action.SET_OVERLAY_ENABLED"
                                    putExtra("extra_overlay_enabled", s.overlayEnabled)
                                }
                            startService(intent)
                        }
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // unbindService throws IllegalArgumentException for a connection that is not registered,
        // so the flag guards it; isBound is cleared by hand because onServiceDisconnected is not
        // called on an explicit unbind.
        if (bindRegistered) {
            unbindService(connection)
            bindRegistered = false
            isBound = false
        }
        super.onDestroy()
    }

    private fun requestLocationPermissions() {
        // If either permission is missing, both are requested together; if both are granted, no
        // dialog appears.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION))
        }
    }

    // 系统设置跳转方法（供 Compose 端调用）
    fun openDeveloperSettings() {
        // Opens developer options, where the user picks the mock location app.
        startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
    }

    fun openOverlaySettings() {
        // The package URI sends the user straight to this app's entry on the overlay permission
        // screen.
        startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
    }

    fun isMockLocationAppSelected(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Only MODE_ALLOWED counts as selected, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // return false; the NoThrow variant returns a mode instead of throwing a
        // SecurityException.
        return appOps.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_MOCK_LOCATION,
            android.os.Process.myUid(),
            context.packageName
        ) == AppOpsManager.MODE_ALLOWED
    }
}
