/*
 * Looks up resource ids by name and type in the app's own package, turning the zero result that
 * getIdentifier returns for an unknown name into an IllegalArgumentException.
 */
package teldenor

import android.content.Context

object ResourceHelper {

    fun getResourceId(context: Context, resName: String, resType: String): Int {
        return context.resources.getIdentifier(
            resName,
            resType,
            context.packageName
        ).also {
            if (it == 0) {
                throw IllegalArgumentException(
                    "Unable to find resource $resType with name $resName"
                )
            }
        }
    }

    fun getRawResourceId(context: Context, rawName: String): Int {
        // For example, a rawName of "beep" is looked up with type "raw".
        return getResourceId(context, rawName, "raw")
    }
}
