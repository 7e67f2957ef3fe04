/*
 * Decides whether the phone is pocketed by combining three sensors. The base class registers the
 * accelerometer, and start and pause also register and unregister the proximity and light sensors
 * looked up at attach. Each event updates the normalised gravity and tilt, the proximity value or
 * the light value. No decision is made until all three have replaced their -1 start values.
 * updateState sends 1 on every reading that meets the entry test, and sends 0 once when the exit
 * test passes from state 1. The entry bound of -0.6 on the y axis and the exit bound of -0.7
 * overlap, so readings between them can satisfy either test.
 */
package app.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import kotlin.math.acos
import kotlin.math.sqrt

/**
 * Sensor Detector for pocket detection
 */
class PocketDetector : BaseSensorDetector() {
    private var proximitySensor: Sensor? = null
    private var lightSensor: Sensor? = null

    private var gravity = floatArrayOf(0f, 0f, 0f)
    private var tilt = -1

    private var proximity = -1f
    private var light = -1f

    private var state = STATE_ELSE

    private fun updateState(proximity: Float, light: Float, gravity: FloatArray, tilt: Int) {
        // Pocketed detection
        // If dark and blocking proximity and phone is upright
        if (proximity < 1
            && light < 2
            && gravity[1] < -0.6
            && (tilt > 75 && tilt < 100)
        ) {
            // Needs proximity under 1, light under 2 and a normalised y component below -0.6,
            // with the phone tilted between 75 and 100 degrees.
            state = STATE_OUT
            listener?.onDetected(STATE_OUT, this)
        }

        // If not covering proximity and some light and phone is not upright
        if (proximity >= 1
            && light >= 2
            && gravity[1] >= -0.7
            && state == STATE_OUT
        ) {
            state = STATE_ELSE
            listener?.onDetected(STATE_ELSE, this)
        }
    }

    override val sensorType: Int get() = Sensor.TYPE_ACCELEROMETER

    /**
     * pause runs first, so the proximity and light sensors are unregistered while sensorManager is
     * still set; super.stop then clears it.
     */
    override fun stop() {
        pause()
        super.stop()
    }

    private fun lookupSensors() {
        proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
    }

    public override fun attach(context: Context) {
        super.attach(context)
        lookupSensors()
        sensorDelay = 100000
    }

    override fun pause() {
        super.pause()
        unregisterSensor(proximitySensor)
        unregisterSensor(lightSensor)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        val sensor = event.sensor ?: return

        if (sensor.type == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone()

            val norm = sqrt(
                gravity[0] * gravity[0] + gravity[1] * gravity[1] + gravity[2] * gravity[2]
            )

            // Normalise the gravity
            gravity[0] /= norm
            gravity[1] /= norm
            gravity[2] /= norm

            // Tilt is the angle between gravity and the device's z axis: lying flat face-up gives
            // about 0 degrees and standing upright about 90.
            tilt = Math.toDegrees(acos(gravity[2].toDouble())).toInt()
        }

        if (sensor.type == Sensor.TYPE_PROXIMITY) {
            proximity = event.values[0]
        }

        if (sensor.type == Sensor.TYPE_LIGHT) {
            light = event.values[0]
        }

        if (proximity != -1.0f && light != -1.0f && tilt != -1) {
            updateState(proximity, light, gravity, tilt)
        }
    }

    override fun start() {
        super.start()
        // These results are ignored, so a missing proximity or light sensor keeps its value at -1
        // and blocks every decision.
        registerSensor(proximitySensor)
        registerSensor(lightSensor)
    }

    companion object {
        private const val STATE_ELSE = 0
        private const val STATE_OUT = 1
    }
}
