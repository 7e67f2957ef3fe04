/*
 * Locks the screen through the device policy service, asking for admin rights first when
 * AdminReceiver is not an active admin, and then plays a sound and vibration chosen in shared
 * preferences. It also posts an ongoing notification with id 1212 whose two buttons send
 * broadcasts to TeldeNorActionReceiver. It starts dimming by sending an action to
 * OverlayShowingService and keeping a partial wake lock in a companion field until releaseWakeLock
 * is called. An instance only holds an Activity so that clicks on a bound view reach
 * lockIfInteractive; all other behaviour sits in the companion and is shared by every caller.
 */
package teldenor

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager

import com.code.display.AdminReceiver
import com.code.display.TeldeNorActionReceiver
import com.code.display.OverlayShowingService

class TeldeNorManager(private var activity: Activity?) {

    /**
     * The listener set by bindClickListener stays on the view; only the context it passes along is
     * dropped.
     */
    fun clearActivity() {
        activity = null
    }

    fun bindClickListener(clickView: View) {
        // The method reference reads activity at click time, so a later clearActivity also affects
        // views bound earlier.
        clickView.setOnClickListener(::onClickView)
    }

    private fun onClickView(view: View) {
        lockIfInteractive(activity)
    }

    fun onResume() {
        // Intentionally empty
    }

    companion object {

        /**
         * Only acquireDimWakeLock sets this field and only releaseWakeLock clears it, so at most
         * one dimming lock is tracked at a time, whatever the number of instances.
         */
        private var wakeLock: PowerManager.WakeLock? = null

        /**
         * Looks for id 1212, the id showLockNotification posts under; below API 23 active
         * notifications are not queried, so the result is false.
         */
        fun isNotificationShowing(ctx: Context?): Boolean {
            val manager = ctx?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val notifications = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager!!.activeNotifications
            } else {
                emptyArray<StatusBarNotification>()
            }
            for (notification in notifications) {
                if (notification.id == 1212) {
                    return true
                }
            }
            return false
        }

        /**
         * Same admin check that lockScreen performs inline before locking.
         */
        fun isAdminActive(ctx: Context?): Boolean {
            val devicePolicyManager = ctx?.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val componentName = ComponentName(ctx, AdminReceiver::class.java)
            return devicePolicyManager.isAdminActive(componentName)
        }

        /**
         * With an Activity a dialog lets the user start the admin request; any other context gets
         * a toast and the app's launch activity is started instead.
         */
        fun promptAdminAccess(context: Context) {
            if (context is Activity) {
                AlertDialog.Builder(context)
                    .setTitle(StringIds.adminDialogTitle)
                    .setMessage(StringIds.adminDialogMessage)
                    .setPositiveButton(StringIds.adminDialogConfirm) { _, _ -> requestDeviceAdmin(context) }
                    .setNegativeButton(StringIds.adminDialogCancel, null)
                    .show()
            } else {
                Toast.makeText(context, StringIds.adminRequiredMessage, Toast.LENGTH_LONG).show();
                launchApp(context)
            }
        }

        /**
         * Posts the notification at most once: it returns early while id 1212 is active, and posts
         * only when the notifications_all preference, default true, allows it.
         */
        fun showLockNotification(ctx: Context?) {
            if (ctx == null) return

            val activeNotification = findActiveNotification(ctx, 1212)
            if (activeNotification != null) return

            val prefs = PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
            val allowNotification = prefs.getBoolean("notifications_all", true)
            // Below API 23 both this check and findActiveNotification report nothing showing, so
            // notify runs on every call and replaces the notification that has the same id.
            if (allowNotification && !isNotificationShowing(ctx)) {
                val notificationManager = NotificationManagerCompat.from(ctx)
                val notification = buildLockNotification(ctx)
                notificationManager.notify(1212, notification)
            }
        }

        /**
         * Returns the Notification of the first active entry with the given id, or null when none
         * matches or the API level is below 23.
         */
        private fun findActiveNotification(context: Context, id: Int): Notification? {
            val barManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val barNotifications: Array<StatusBarNotification> = barManager.activeNotifications
                for (statusBarNotification in barNotifications) {
                    if (statusBarNotification.getId() == id) {
                        return statusBarNotification.getNotification()
                    }
                }
            }
            return null
        }

        fun startDimming(ctx: Context?) {
            // When overlay permission is missing on API 23+, the settings screen is opened and
            // nothing else happens until a later call.
            if (requestOverlayPermission(ctx)) return

            val intent = Intent(ctx, OverlayShowingService::class.java)
            intent.putExtra("notification_action_key", "action_dim_add")
            ctx?.startService(intent)
            acquireDimWakeLock(ctx)
        }

        fun lockScreen(ctx: Context) {
            val devicePolicyManager = ctx.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val componentName = ComponentName(ctx, AdminReceiver::class.java)
            val active = devicePolicyManager.isAdminActive(componentName)
            if (!active) {
                promptAdminAccess(ctx)
            } else {
                try {
                    devicePolicyManager.lockNow()
                    // A SecurityException from lockNow or setMaximumTimeToLock is only logged, and
                    // the feedback step after it is skipped.
                    devicePolicyManager.setMaximumTimeToLock(componentName, 0L)
                    playAlertFeedback(ctx, "notifications_ringtone", "notifications_vibrate")
                } catch (ex: SecurityException) {
                    Log.d("LockScreen", ex.message ?: "Error")
                }
            }
        }

        fun wakeScreen(context: Context) {
            val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // ACQUIRE_CAUSES_WAKEUP makes acquiring this full wake lock turn the screen on.
            val flags = PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP
            @Suppress("DEPRECATION")
            val wakeLock = power.newWakeLock(flags, "TeldeNor:ScrON")
            wakeLock.acquire(10_000)
            // Released straight after acquire, so the lock lasts only long enough to wake the
            // screen; the 10_000 ms timeout would otherwise end it.
            wakeLock.release()
        }

        fun buildLockNotification(context: Context): Notification {
            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // On API 26+ the notification appears only if a channel with the id
            // display_lock_channel has been created.
            val builder = NotificationCompat.Builder(context, "display_lock_channel")
            builder.setSmallIcon(DrawableIds.notificationIcon)
                .setChannelId("display_lock_channel")
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
            // A mutability flag is required from API 31, so FLAG_MUTABLE is added there;
            // FLAG_UPDATE_CURRENT updates the extras of an existing matching PendingIntent.
            val pendingFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            val remoteView = RemoteViews(context.packageName, LayoutIds.notification).apply {
                setTextViewText(ViewIds.notificationTitle, context.getString(StringIds.notificationTitle))
                setTextViewText(ViewIds.notificationText, context.getString(StringIds.notificationText))
            }
            run {
                val turnOffIntent = Intent("display_lock_turn_off")
                turnOffIntent.setClass(context, TeldeNorActionReceiver::class.java)
                // Both broadcasts use request code 0 but their actions differ, so they stay
                // separate PendingIntents and neither overwrites the other.
                val pendingIntent = PendingIntent.getBroadcast(context, 0, turnOffIntent, pendingFlag)
                remoteView.setOnClickPendingIntent(ViewIds.turnOffButton, pendingIntent)
            }
            run {
                val settingsIntent = Intent("display_lock_settings")
                settingsIntent.setClass(context, TeldeNorActionReceiver::class.java)
                val pendingIntent = PendingIntent.getBroadcast(context, 0, settingsIntent, pendingFlag)
                remoteView.setOnClickPendingIntent(ViewIds.settingsButton, pendingIntent)
            }
            builder.setCustomContentView(remoteView)
            return builder.build()
        }

        /**
         * After this, lockScreen finds no active admin and prompts for access again.
         */
        fun removeDeviceAdmin(context: Context) {
            val componentName = ComponentName(context, AdminReceiver::class.java)
            (context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager)
                .removeActiveAdmin(componentName)
        }

        // Helper functions

        fun launchApp(context: Context?) {
            // A null context, or a package with no launch intent, does nothing; a failure while
            // starting the activity is only logged.
            context ?: return
            val packageName = context.applicationContext.packageName
            val intent = context.packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                try {
                    // NEW_TASK lets the launch work from a non-Activity context, such as the toast
                    // path of promptAdminAccess.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                    context.startActivity(intent)
                } catch (ex: Throwable) {
                    val message = ex.message
                    Log.d("LockScreen", message ?: "Error")
                }
            }
        }

        fun lockIfInteractive(ctx: Context?) {
            // A null ctx, as after clearActivity(), does nothing.
            ctx ?: return
            val powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Locking is skipped while the device is not interactive, so no lock call and no
            // feedback happen then.
            if (powerManager.isInteractive) {
                lockScreen(ctx)
            }
        }

        /**
         * The sound preference holds a raw resource name that ResourceHelper resolves, so an
         * unknown name throws IllegalArgumentException.
         */
        fun playAlertFeedback(context: Context, soundKey: String, vibrateKey: String) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val uriString = prefs.getString(soundKey, null)
            // A missing or empty value plays no sound; whether to vibrate is still decided
            // separately below.
            if (!uriString.isNullOrEmpty()) {
                val mediaPlayer = MediaPlayer.create(context, ResourceHelper.getRawResourceId(context, uriString))
                // The player is only referenced locally, so the completion listener is what resets
                // and releases it.
                mediaPlayer.setOnCompletionListener { p -> releasePlayer(p) }
                mediaPlayer.setVolume(1.0f, 1.0f)
                mediaPlayer.start()
            }
            // Vibration is on when the preference key is absent.
            val shouldVibrate = prefs.getBoolean(vibrateKey, true)
            if (shouldVibrate) {
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 150 ms one-shot at the default amplitude.
                    val effect = VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE)
                    vibrator.vibrate(effect)
                } else {
                    // Before API 26 the duration overload gives the same 150 ms buzz.
                    vibrator.vibrate(150L)
                }
            }
        }

        private fun acquireDimWakeLock(ctx: Context?) {
            val powerManager = ctx?.getSystemService(Context.POWER_SERVICE) as PowerManager
            val flags = PowerManager.PARTIAL_WAKE_LOCK
            // A lock still held from an earlier dimming is released before its reference is replaced.
            releaseWakeLock()
            wakeLock = powerManager.newWakeLock(flags, "TeldeNor:Dim")
            // No timeout is given, so the CPU stays awake until releaseWakeLock runs.
            wakeLock?.acquire()
        }

        /**
         * Both calls are skipped for a null player; reset runs before release.
         */
        private fun releasePlayer(mediaPlayer: MediaPlayer?) {
            mediaPlayer?.reset()
            mediaPlayer?.release()
        }

        /**
         * Opens the system screen that asks the user to activate AdminReceiver; a failure to start
         * it is logged and not rethrown.
         */
        private fun requestDeviceAdmin(context: Context) {
            try {
                val componentName = ComponentName(context, AdminReceiver::class.java)
                val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName)
                    .putExtra("force-lock", 3)
                context.startActivity(intent)
            } catch (ex: Throwable) {
                Log.e("Display Lock", "Permission Request", ex)
            }
        }

        /**
         * Releases and clears the shared lock only while it is held; a reference to a lock that is
         * no longer held is left until acquireDimWakeLock replaces it.
         */
        fun releaseWakeLock() {
            if (wakeLock?.isHeld == true) {
                wakeLock?.release()
                wakeLock = null
            }
        }

        /**
         * Returns true when the user was sent to grant overlay permission, which startDimming
         * treats as a reason to stop; below API 23 no check is made and the result is false.
         */
        private fun requestOverlayPermission(ctx: Context?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(ctx)) {
                val settingsIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                // The package: URI opens the overlay settings page for this app rather than the
                // general list.
                settingsIntent.data = Uri.parse("package:" + ctx?.packageName)
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx?.startActivity(settingsIntent)
                return true
            }
            return false
        }
    }
}
