/*
 * Keeps a shared player running in the background as a foreground service. onCreate stores the
 * static instance, attaches a listener to the player from PlayerConfig.get, goes foreground and
 * registers app-wide activity callbacks. When playback starts or an activity stops, the service
 * re-enters the foreground if it is not there, or else re-takes a partial wake lock, plus a Wi-Fi
 * lock when an http(s) item is queued. Paused, ended, idle or unknown playback releases those
 * locks. On destroy, playback that is still running schedules a restart alarm 3 s later; otherwise
 * the player is released, and teardown then unregisters everything and clears the instance used by
 * the companion helpers.
 */
package com.code.app.mediaplayer

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.player.MediaPlayer2
import app.player.NoOpPlayerListener
import app.player.PlayerConfig
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellefen.tool.R
import logging.Logger

/**
 * Audio player service used to keep audio playing when the app is backgrounded.
 */
class AudioPlayerService : Service() {

    companion object {
        /**
         * Set in onCreate and cleared in teardown. While it is null, stopForegroundService does
         * nothing.
         */
        private var instance: AudioPlayerService? = null
        private var notification: Notification? = null
        /**
         * The foreground and notification id. The same value is also written as a literal 1543 in
         * several cancel and compare calls, so changing it here alone leaves those calls on 1543.
         */
        private var notificationId = 1543

        /**
         * Build a notification if one doesn't already exist
         */
        private fun buildNotification(context: Context): Notification {
            var notification = this.notification
            if (notification == null) {
                val builder: NotificationCompat.Builder = NotificationCompat.Builder(
                    context,
                    context.getString(R.string.player_notification_channel)
                )
                notification = builder
                    .setSmallIcon(R.drawable.ic_player_notification)
                    .setContentTitle(context.getString(R.string.player_notification_title))
                    .setContentText(context.getString(R.string.player_notification_text))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build()
            }
            return notification
        }

        private fun resolveNotificationId(): Int {
            // The fallback keeps the id away from 0, which startForeground rejects.
            return if (notificationId != 0) notificationId else 1543
        }

        /**
         * Cancel the notification
         */
        fun cancelNotification(context: Context, id: Int? = null) {
            // A null id cancels the current notificationId.
            NotificationManagerCompat.from(context).cancel(id ?: notificationId)
        }

        /**
         * Stop the foreground state of the service. The notification is removed when requested
         * or when the default notification id is in use.
         */
        fun stopForegroundService(removeNotification: Boolean) {
            instance?.apply {
                // Removal happens when the caller asks for it, or whenever the default id 1543 is
                // in use.
                val shouldRemoveNotification = removeNotification
                        || notificationId == 1543
                stopForeground(shouldRemoveNotification)
                if (shouldRemoveNotification) {
                    cancelNotification(this, null)
                    // Both the current id and the default are cancelled, which covers the case
                    // where they differ.
                    cancelNotification(this, 1543)
                }
                Logger.info("AudioPlayerService stop foreground remove noti $shouldRemoveNotification ${notificationId}, $notification")
            }
        }
    }

    /**
     * Lazy instances mean the same receiver object is passed to both register and unregister,
     * which unregisterReceiver needs.
     */
    private val playerListener: PlayerListener by lazy { PlayerListener() }
    private val screenReceiver: ScreenStateReceiver by lazy { ScreenStateReceiver() }
    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            // Any activity of the app resuming resets the shared player.
            player?.reset()
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            // Each activity stop re-checks the foreground state and the locks.
            updateForegroundState()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    private var player: MediaPlayer2? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var wifiLock: WifiManager.WifiLock? = null

    override fun onCreate() {
        super.onCreate()
        // The instance is set first so that companion calls can reach this service from now on.
        instance = this

        val player = PlayerConfig.get(this)
        player.addListener(playerListener)
        // this.player must be set before startForegroundService, because acquireWakeLock returns
        // early while it is null.
        this.player = player

        startForegroundService()
        registerActivityCallbacks()
        Logger.info("AudioPlayerService created")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info("AudioPlayerService destroyed")
        stopOrScheduleRestart()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundService()
        // START_STICKY asks the system to recreate the service after it is killed. The null intent
        // it may then get is ignored.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Logger.info("AudioPlayerService task removed")
        val player = this.player
        // A service that is still playing keeps running after the task is swiped away.
        if (player != null && !player.isPlaying) {
            releasePlayer()
            teardown()
        }
    }

    private fun startForegroundService() {
        val foregroundId = resolveNotificationId()

        // The service goes foreground, registers the screen receiver and takes the locks.
        startForeground(foregroundId, buildNotification(this))

        registerScreenReceiver()
        acquireLocks()

        Logger.info("AudioPlayerService start foreground")
    }

    private fun updateForegroundState() {
        val player = this.player ?: return
        // While the player is loading, neither the foreground state nor the locks change.
        if (player.isLoading) {
            return
        }

        if (!isInForeground()) {
            startForegroundService()
        } else {
            // A service that is already in the foreground only refreshes the locks.
            acquireLocks()
        }
    }

    private fun stopOrScheduleRestart() {
        val player = this.player
        // A null player also takes the else branch. releasePlayer then still stops the foreground
        // and cancels the notifications.
        if (player?.isPlaying == true) {
            Logger.info("AudioPlayerService schedule restarting")
            val intent = Intent(applicationContext, AudioPlayerService::class.java)
            val alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The request code is 2212. On Android 12 and above a mutability flag is required, so
            // FLAG_IMMUTABLE is added there.
            val pendingIntent = PendingIntent.getService(
                applicationContext,
                2212,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_ONE_SHOT
                }
            )

            val time = System.currentTimeMillis() + 3000
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setAndAllowWhileIdle lets the alarm fire during Doze on Android 6 and above.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
            }
        } else {
            releasePlayer()
        }

        // Teardown runs in both branches. On the restart path the player is not released, only
        // detached from the listener and dropped.
        teardown()
    }

    private fun releasePlayer() {
        stopForeground(true)
        cancelNotification(this, notificationId)
        cancelNotification(this, 1543)

        // The listener is removed first, so any callbacks raised by reset or release do not reach
        // this service.
        player?.removeListener(playerListener)
        player?.reset()
        player?.release()

        Logger.info("AudioPlayerService released media player")
    }

    /**
     * Teardown does not release the player; releasePlayer does that separately.
     */
    private fun teardown() {
        unregisterScreenReceiver()
        releaseLocks()
        application.unregisterActivityLifecycleCallbacks(activityCallbacks)

        player?.removeListener(playerListener)
        player = null
        // Companion calls become no-ops after this.
        instance = null
    }

    private fun isInForeground(): Boolean {
        val processInfo = findAppProcessInfo()
        // Importance values fall as priority rises, so a process with a visible activity or a
        // foreground service passes. A null process info gives false.
        return processInfo != null && if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                    || isServiceRunningForeground()
        } else {
            isServiceRunningForeground()
        }
    }

    private fun findAppProcessInfo(): ActivityManager.RunningAppProcessInfo? {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        return try {
            // The app's own process is matched by pid. A thrown error is logged and treated as not
            // found.
            manager.runningAppProcesses?.find { process ->
                process.pid == android.os.Process.myPid()
            }
        } catch (t: Throwable) {
            Logger.error(t)
            null
        }
    }

    private fun isServiceRunningForeground(): Boolean {
        val serviceName = AudioPlayerService::class.java.name
        try {
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // On newer Android releases this lists only the caller's own services, which is enough
            // because only this class name is checked.
            manager.getRunningServices(Int.MAX_VALUE).forEach { service ->
                if (service.service.className == serviceName && service.foreground) {
                    return true
                }
            }
        } catch (t: Throwable) {
            Logger.error(t)
        }
        return false
    }

    private fun registerScreenReceiver() {
        try {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_ON)
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            // Screen on and off broadcasts reach only receivers registered at runtime, so this one
            // is registered in code.
            registerReceiver(screenReceiver, filter)
        } catch (t: Throwable) {
            Logger.error(t)
        }
    }

    private fun unregisterScreenReceiver() {
        try {
            // Throws if the receiver is not registered; the error is caught and only logged.
            unregisterReceiver(screenReceiver)
        } catch (t: Throwable) {
            Logger.error(t)
        }
    }

    private fun registerActivityCallbacks() {
        application.registerActivityLifecycleCallbacks(activityCallbacks)
    }

    private fun releaseLocks() {
        releaseWakeLock()
        releaseWifiLock()
    }

    private fun acquireLocks() {
        acquireWakeLock()
        acquireWifiLock()
    }

    private fun acquireWakeLock() {
        val player = this.player ?: return
        try {
            // A lock that is still held keeps its original timeout. A new one is made only when
            // the old one is missing or has expired.
            if (wakeLock == null || wakeLock?.isHeld == false) {
                val powerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "com.code.app.mediaplayer:wake_lock"
                )
                // A duration of 240000 at position 60000 gives 240000 ms. A sum that is zero or
                // negative falls back to 180000 ms.
                var duration = player.duration - player.currentPosition + 60000L
                if (duration <= 0) {
                    duration = 180000L
                }
                // The timed acquire ends the lock by itself, even if releaseWakeLock is never
                // called.
                wakeLock?.acquire(duration)
            }
        } catch (t: Throwable) {
            Logger.error(t)
        }
    }

    private fun acquireWifiLock() {
        try {
            // The Wi-Fi lock is held only while an http(s) item is queued; otherwise a held lock
            // is released.
            if (hasRemoteStream()) {
                if (wifiLock == null || wifiLock?.isHeld == false) {
                    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "com.code.app.mediaplayer:wifi_lock")
                    wifiLock?.acquire()
                }
            } else {
                releaseWifiLock()
            }
        } catch (t: Throwable) {
            Logger.error(t)
        }
    }

    private fun hasRemoteStream(): Boolean {
        val player = this.player ?: return false
        for (media in player.playlist) {
            // Items without a scheme are skipped, and "file" URIs fail the prefix check.
            val scheme = media.uri.scheme ?: continue
            if (scheme.startsWith("http")) {
                return true
            }
        }
        return false
    }

    private fun releaseWakeLock() {
        try {
            // A lock that timed out is no longer held, so it stays in the field until
            // acquireWakeLock replaces it.
            if (wakeLock?.isHeld == true) {
                wakeLock?.release()
                wakeLock = null
            }
        } catch (t: Throwable) {
            Logger.error(t)
        }
    }

    private fun releaseWifiLock() {
        try {
            if (wifiLock?.isHeld == true) {
                wifiLock?.release()
                wifiLock = null
            }
        } catch (t: Throwable) {
            Logger.error(t)
        }
    }

    private inner class PlayerListener : NoOpPlayerListener() {
        private var buffering = false

        override fun onPlaybackStateChanged(state: MediaPlayer2.PlaybackState) {
            when (state) {
                MediaPlayer2.PlaybackState.PLAYING -> updateForegroundState()
                MediaPlayer2.PlaybackState.ENDED,
                MediaPlayer2.PlaybackState.PAUSED,
                MediaPlayer2.PlaybackState.IDLE,
                MediaPlayer2.PlaybackState.UNKNOWN -> releaseLocks()
                else -> {}
            }
        }

        override fun isBuffering(): Boolean = buffering
    }

    private inner class ScreenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.action?.apply {
                Logger.info("AudioPlayerService screen state $this")
                // Only intents with an action are forwarded, and the same intent is re-sent inside
                // the app.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }
    }
}
