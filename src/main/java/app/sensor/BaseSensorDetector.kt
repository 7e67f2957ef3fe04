/*
 * Gives single-sensor detectors a shared lifecycle. attach resolves the SensorManager from the
 * application context and looks up the default sensor for the subclass's sensorType. start
 * registers this object as listener at sensorDelay, pause unregisters it, and stop also drops the
 * manager, sensor, context and listener. attach must run before start, and again after stop, since
 * start only registers the sensor that attach found. Subclasses read values in onSensorChanged and
 * report through listener.
 */
package app.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Base class for sensor detectors
 */
abstract class BaseSensorDetector : SensorEventListener, SensorDetector {
    protected var sensorManager: SensorManager? = null
        private set
    private var detectorListener: SensorDetectorListener? = null
    val listener: SensorDetectorListener?
        get() = detectorListener
    private var context: Context? = null
    private var sensor: Sensor? = null
    private var isRunning = false

    var sensorDelay = SensorManager.SENSOR_DELAY_UI

    abstract val sensorType: Int

    @Synchronized
    override fun stop() {
        isRunning = false
        unregisterSensor(sensor)
        sensorManager = null
        sensor = null
        context = null
        detectorListener = null
    }

    override fun attach(context: Context) {
        this.context = context.applicationContext
        sensorManager = this.context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        sensor = sensorManager?.getDefaultSensor(sensorType)
    }

    protected fun registerSensor(sensor: Sensor?): Boolean {
        var result = false
        if (sensor != null) {
            result = sensorManager?.registerListener(this, sensor, sensorDelay) ?: false
            // When registration fails, the listener is removed for that sensor and the caller gets
            // false.
            if (!result) {
                sensorManager?.unregisterListener(this, sensor)
            }
        }
        return result
    }

    /**
     * Call this on pause
     */
    @Synchronized
    open fun pause() {
        unregisterSensor(sensor)
        isRunning = false
    }

    protected fun unregisterSensor(sensor: Sensor?) {
        if (sensor != null) {
            sensorManager?.unregisterListener(this, sensor)
        }
    }

    @Synchronized
    override fun start() {
        // Prevents double registration; isRunning stays false after a failed registration, so a
        // later start tries again.
        if (isRunning) return
        isRunning = registerSensor(sensor)
    }

    override fun setListener(listener: SensorDetectorListener?) {
        this.detectorListener = listener
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Not needed
    }
}
