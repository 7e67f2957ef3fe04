package device

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

/**
 * The device's ad test id: the MD5 of its ANDROID_ID in upper-case hex, the form AdMob's test
 * device ids take. Null when the device has no ANDROID_ID.
 */
object DeviceIdProvider {
    @JvmStatic
    fun getDeviceId(context: Context): String? {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: return null
        return MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
            .joinToString("") { "%02X".format(it) }
    }
}
