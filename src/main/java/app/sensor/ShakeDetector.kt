/*
 * Detects shaking from the accelerometer. Each reading's change in vector length feeds a sum that
 * decays by 0.9 per event, and the absolute value of that sum is averaged over windows of
 * readings. A window average above shakeThreshold marks the phone as shaking and restarts the hold
 * timer. Shaking clears only when a window below the threshold ends more than shakeHold ms after
 * the last shaking window. While shaking, any reading with magnitude over 11 sends 1. While not
 * shaking, each reading with a z value above 5 adds to a tally that sends 0 on every (shakeWindow
 * + 1)th such reading.
 */
package app.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Sensor Detector for shakes using the accelerometer
 */
class ShakeDetector : BaseSensorDetector() {
    private var shaking = false
    private var lastMagnitude = SensorManager.GRAVITY_EARTH
    private var lastShakeTime: Long = System.currentTimeMillis()
    private var shake = 0f
    private var count = 0
    private var running = 0.0
    private var flatCount = 0

    var shakeThreshold = 0.15f
    var shakeWindow = 20
    var shakeHold = 3000L

    override val sensorType: Int get() = Sensor.TYPE_ACCELEROMETER

    public override fun attach(context: Context) {
        super.attach(context)
        sensorDelay = 100000
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type != sensorType) return

        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]

        val mag = sqrt(x * x + y * y + z * z)

        val delta = mag - lastMagnitude
        lastMagnitude = mag
        shake = shake * 0.9f + delta

        // Average the shake over the window
        if (count > shakeWindow) {
            count = 0
            // With shakeWindow 20, 21 readings are summed before this branch runs; it divides the
            // sum by 20 and does not add the current reading.
            running /= shakeWindow
            if (running > shakeThreshold) {
                lastShakeTime = System.currentTimeMillis()
                shaking = true
            } else if ((System.currentTimeMillis() - lastShakeTime) > shakeHold) {
                if (shaking) {
                    shaking = false
                }
            }
            running = 0.0
        } else {
            count++
            running += abs(shake)
        }

        // Event on shake
        if (mag > 11.0f && shaking) {
            listener?.onDetected(TYPE_YES, this)
        } else if (!shaking && abs(z) > 5.0f) {
            if (flatCount < shakeWindow) {
                flatCount++
            } else {
                // Event when the phone lies flat
                listener?.onDetected(TYPE_NO, this)
                flatCount = 0
            }
        }
    }

    companion object {
        private const val TYPE_YES = 1
        private const val TYPE_NO = 0
    }
}
