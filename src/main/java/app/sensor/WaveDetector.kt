package app.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent

/**
 * Wave Detector using the proximity sensor
 */
class WaveDetector : BaseSensorDetector() {
    private var lastState = 0
    private var windowMs = 300
    private var lastTime: Long = 0L
    private var lastTriggerTime : Long = 0L
    var cooldownMs = 2000

    override val sensorType: Int get() = Sensor.TYPE_PROXIMITY

    init {
        sensorDelay = 100000
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Reversed from the double tap mapping: a reading of exactly 0 is TAP_YES here.
        val state = if (event.values[0] == 0f) TAP_YES else TAP_NO
        val eventTime = System.currentTimeMillis()

        // Lower windowMs makes it trigger less often

        // Proximity state change when the window is not exceeded
        if (eventTime - lastTime < windowMs
            // Registers a wave
            && (lastState == TAP_YES && TAP_NO == state)
            // Cooldown since the last trigger
            && (eventTime - lastTriggerTime >cooldownMs)
        ){
            // A wave is TAP_YES to TAP_NO within windowMs (300 ms) of the previous reading;
            // lastTriggerTime starting at 0 lets the first wave pass the cooldown.
            lastTriggerTime = eventTime
            listener?.onDetected(TAP_YES, this)
        }

        // Record the time of the event
        lastTime = eventTime

        // Record the state so we know if the proximity has changed
        lastState = state
    }


    companion object {
        private const val TAP_YES = 1
        private const val TAP_NO = 0
    }
}
