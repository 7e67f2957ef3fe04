/*
 * Runs as a foreground service that turns the user's chosen sensors into screen wake-ups and
 * proximity-based locking. updateSensors reads a string set of sensor names from preferences, then
 * registers, configures or unregisters each detector in one DetectorRegistry. It runs on create,
 * on every start command and whenever a watched preference changes. Four wake-up listeners and the
 * proximity listener share the proximityCovered flag: covering the sensor locks an active screen
 * and blocks wake-ups until it is uncovered. On destroy the service stops its detectors and sets
 * an alarm to start itself again.
 */
package com.code.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.display.DisplayManager
import android.os.IBinder
import android.os.SystemClock
import android.view.Display
import androidx.preference.PreferenceManager
import com.mellefen.tool.R
import teldenor.TeldeNorManager
import logging.Logger
import app.sensor.DetectorRegistry
import app.sensor.DoubleTapDetector
import app.sensor.ImpactDetector
import app.sensor.PocketDetector
import app.sensor.SensorDetector
import app.sensor.SensorDetectorListener
import app.sensor.ShakeDetector
import app.sensor.WaveDetector
import java.util.HashSet

class ScreenLockService : Service() {

    private val detectors = DetectorRegistry()
    /**
     * Set when the proximity detector reports state 1 and cleared on state 0. The wake-up
     * listeners ignore their events while it is set, so a covered phone is not woken.
     */
    private var proximityCovered = false
    private lateinit var preferences: SharedPreferences

    /**
     * Each wake-up listener follows the same rule. On state 1, with proximity uncovered and every
     * display off, it wakes the screen, plays the wake feedback and logs which sensor fired.
     * Events that arrive while a display is already on are dropped.
     */
    private val doubleTapListener = object : SensorDetectorListener {
        override fun onDetected(state: Int, detector: SensorDetector) {
            if (!proximityCovered && state == 1) {
                val active = hasActiveDisplay(this@ScreenLockService)
                if (!active) {
                    TeldeNorManager.wakeScreen(this@ScreenLockService)
                    playWakeNotification()
                    Logger.log("Sensor double tap turned screen on")
                }
            }
        }
    }

    private val singleTapListener = object : SensorDetectorListener {
        override fun onDetected(state: Int, detector: SensorDetector) {
            if (!proximityCovered && state == 1) {
                val active = hasActiveDisplay(this@ScreenLockService)
                if (!active) {
                    TeldeNorManager.wakeScreen(this@ScreenLockService)
                    playWakeNotification()
                    Logger.log("Sensor wave turned screen on")
                }
            }
        }
    }

    private val shakeListener = object : SensorDetectorListener {
        override fun onDetected(state: Int, detector: SensorDetector) {
            if (!proximityCovered && state == 1) {
                val active = hasActiveDisplay(this@ScreenLockService)
                if (!active) {
                    TeldeNorManager.wakeScreen(this@ScreenLockService)
                    playWakeNotification()
                    Logger.log("Sensor shake turned screen on")
                }
            }
        }
    }

    private val pickupListener = object : SensorDetectorListener {
        override fun onDetected(state: Int, detector: SensorDetector) {
            if (!proximityCovered && state == 1) {
                val active = hasActiveDisplay(this@ScreenLockService)
                if (!active) {
                    TeldeNorManager.wakeScreen(this@ScreenLockService)
                    playWakeNotification()
                    Logger.log("Sensor pickup turned screen on")
                }
            } else if (state == 0) {
                 hasActiveDisplay(this@ScreenLockService)
            }
        }
    }

    private val proximityListener = object : SensorDetectorListener {
        override fun onDetected(state: Int, detector: SensorDetector) {
            // State 1 marks proximity as covered and locks through TeldeNorManager if any display
            // is on; state 0 clears the flag, and other states change nothing.
            when (state) {
                1 -> {
                     proximityCovered = true
                     if (hasActiveDisplay(this@ScreenLockService)) {
                        TeldeNorManager.lockIfInteractive(this@ScreenLockService)
                     }
                }
                0 -> proximityCovered = false
            }
        }
    }

    /**
     * Re-runs updateSensors when the enabled set or one of the listed tuning values changes; any
     * other key is ignored here.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == getString(R.string.pref_key_enable_sensors) ||
            key == getString(R.string.pref_key_pickup_sample_size) ||
            key == getString(R.string.pref_key_pickup_stationary_time) ||
            key == getString(R.string.pref_key_shake_threshold) ||
            key == getString(R.string.pref_key_shake_declaring_count)
        ) {
            updateSensors()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The service enters the foreground with the lock notification as soon as it is created.
        // The listener is registered before the first updateSensors, so any change made after that
        // is picked up.
        startForeground(1212, TeldeNorManager.buildLockNotification(this))
        registerPreferenceListener()
        updateSensors()
        Logger.log("ScreenLockService created")
    }

    override fun onDestroy() {
        // scheduleRestart also unregisters the preference listener and stops every detector, so
        // nothing calls back into this instance once it is destroyed.
        scheduleRestart()
        super.onDestroy()
        Logger.log("ScreenLockService destroyed")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("ScreenLockService start command")
        // Each start command posts the foreground notification again and re-reads the sensor
        // settings. START_STICKY asks the system to recreate the service if its process is killed.
        startForeground(1212, TeldeNorManager.buildLockNotification(this))
        updateSensors()
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Logger.log("ScreenLockService task removed")
    }

    private fun registerPreferenceListener() {
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    private fun unregisterPreferenceListener() {
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * Builds the detector set from the enabled-sensors string set; an empty or missing set stops
     * every detector. Otherwise each known name present creates and configures its detector, and
     * each absent one unregisters it. Example: {"shake"} sets up ImpactDetector with the default
     * threshold 3.0 and 5 iterations and unregisters the other three, then adds PocketDetector and
     * starts all.
     */
    private fun updateSensors() {
        if (hasEnabledSensors()) {
            var enabled = false

            if (isSensorEnabled("pickup")) {
                 val pickupDetector = detectors.getOrCreate(application, ShakeDetector::class.java, pickupListener)
                 // Numeric settings are stored as strings, so a stored value that is not a number
                 // makes toInt or toLong throw. With the defaults the window is 20, the threshold
                 // 15 / 100 = 0.15 and the hold 3000.
                 pickupDetector.shakeWindow = preferences.getString(getString(R.string.pref_key_pickup_sample_size), "20")!!.toInt()
                 pickupDetector.shakeThreshold = preferences.getString(getString(R.string.pref_key_pickup_moving_threshold), "15")!!.toInt() / 100f
                 pickupDetector.shakeHold = preferences.getString(getString(R.string.pref_key_pickup_stationary_time), "3000")!!.toLong()
                 enabled = true
             } else {
                 detectors.unregister(ShakeDetector::class.java)
             }

             if (isSensorEnabled("double_tap")) {
                 val doubleTapDetector = detectors.getOrCreate(application, DoubleTapDetector::class.java, doubleTapListener)
                 doubleTapDetector.setDoubleTapEnabled(true)
                 doubleTapDetector.setDoubleTapGap(500)
                 enabled = true
             } else {
                 detectors.unregister(DoubleTapDetector::class.java)
             }

             if (isSensorEnabled("single_tap")) {
                 val waveDetector = detectors.getOrCreate(application, WaveDetector::class.java, singleTapListener)
                 waveDetector.cooldownMs = 1000
                 enabled = true
             } else {
                 detectors.unregister(WaveDetector::class.java)
             }

             if (isSensorEnabled("shake")) {
                 val impactDetector = detectors.getOrCreate(application, ImpactDetector::class.java, shakeListener)
                 impactDetector.threshold = preferences.getString(getString(R.string.pref_key_shake_threshold), "3")!!.toFloat()
                 impactDetector.requiredIterations = preferences.getString(getString(R.string.pref_key_shake_declaring_count), "5")!!.toInt()
                 enabled = true
             } else {
                 detectors.unregister(ImpactDetector::class.java)
             }

             // The proximity detector only runs alongside at least one wake-up detector
             if (enabled) {
                  detectors.getOrCreate(application, PocketDetector::class.java, proximityListener)
                  detectors.startAll()
             } else {
                 detectors.unregister(PocketDetector::class.java)
             }

        } else {
            detectors.stopAll()
        }
    }

    private fun isSensorEnabled(sensorName: String): Boolean {
        // A missing preference yields the empty default set, so no sensor counts as enabled.
        val selected = preferences.getStringSet(getString(R.string.pref_key_enable_sensors), HashSet())
        return selected != null && selected.contains(sensorName)
    }

    private fun hasEnabledSensors(): Boolean {
        val enabled = preferences.getStringSet(getString(R.string.pref_key_enable_sensors), HashSet())
        return enabled != null && enabled.isNotEmpty()
    }

    /**
     * Called from onDestroy. An ELAPSED_REALTIME alarm starts the service again 2000 ms after now.
     * That alarm type does not wake a sleeping device, so the restart can come later.
     * FLAG_ONE_SHOT lets the pending intent fire only once.
     */
    private fun scheduleRestart() {
        unregisterPreferenceListener()
        detectors.stopAll()
        val alarmService = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val restartServiceIntent = Intent(applicationContext, ScreenLockService::class.java)
        restartServiceIntent.setPackage(packageName)
        val restartServicePendingIntent = PendingIntent.getService(applicationContext, 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2000, restartServicePendingIntent)
    }

    /**
     * Returns true as soon as any display is in a state other than STATE_OFF, so a dozing display
     * counts as active. With no displays it returns false.
     */
    private fun hasActiveDisplay(context: Context): Boolean {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val displays = displayManager.displays
        for (display in displays) {
            if (display.state != Display.STATE_OFF) {
                return true
            }
        }
        return false
    }

    /**
     * Passes the preference keys for the wake-up ringtone and the sensor vibrate setting, not
     * their values, to TeldeNorManager.
     */
    private fun playWakeNotification() {
        TeldeNorManager.playAlertFeedback(
            this,
            getString(R.string.pref_key_notifications_ringtone_wake_up),
            getString(R.string.pref_key_notifications_sensor_vibrate)
        )
    }

    companion object {
         /**
          * Starts the service with startService on the application context; onCreate then moves it
          * to the foreground.
          */
         fun start(context: Context) {
             val intent = Intent(context, ScreenLockService::class.java)
             context.applicationContext.startService(intent)
         }
    }
}
