/*
 * Reports an impact from accelerometer magnitude changes. Each reading's change in vector length
 * is added to a sum that decays by 0.9 per event. Once that sum passes threshold, the detector
 * counts requiredIterations further readings, regardless of the sum, and then sends event 1 and
 * rearms.
 */
package app.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import kotlin.math.sqrt

class ImpactDetector : BaseSensorDetector() {
    private var active = false
    private var smoothed = 0f
    private var gravity = SensorManager.GRAVITY_EARTH

    private var lastTime: Long = 0L

    private var iterationCount = 0

    var threshold = 3.0f
    var requiredIterations = 5

    override val sensorType: Int get() = Sensor.TYPE_ACCELEROMETER

    init {
        sensorDelay = 100000
        lastTime = System.currentTimeMillis()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        val lastGravity = gravity
        this.gravity = sqrt(x * x + y * y + z * z)
        val delta = this.gravity - lastGravity

        // Example: starting from 0, deltas of 2 and then 2 give 2 and then 3.8, which passes the
        // default threshold of 3 on the second reading.
        smoothed = smoothed * 0.9f + delta
        if(smoothed > threshold && !active){
            lastTime = System.currentTimeMillis()
            active = true
        }else if(active){
            iterationCount++
            if(iterationCount >= requiredIterations){
                active = false
                iterationCount = 0
                listener?.onDetected(TYPE_YES, this)
            }

        }
    }

    companion object {
        private const val TYPE_YES = 1
    }
}
