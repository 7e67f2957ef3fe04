package app.sensor

import android.content.Context

/**
 * Base interface for sensor detection
 */
interface SensorDetector {
    /**
     * Attaches sensor detection to a context
     * @param context Context to attach
     */
    fun attach(context: Context)

    /**
     * Starts sensor detection
     */
    fun start()

    /**
     * Stops sensor detection
     */
    fun stop()

    /**
     * Sets callback listener for sensor events
     */
    fun setListener(listener: SensorDetectorListener?)
}
