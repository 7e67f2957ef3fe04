package app.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.os.Handler
import android.os.Looper
import logging.Logger

/**
 * Sensor Detector for double tap detection using the proximity sensor
 */
class DoubleTapDetector : BaseSensorDetector() {
    private var lastState = 0
    private var eventGapMs = 400
    private var lastEventTime: Long = 0

    // Double tap support
    private var doubleTapEnabled = false
    private var awaitingSecondTap = false
    private var doubleTapGapMs = 400
    private var tapCount = 0
    private var firstTapTime: Long = 0
    private var doubleTapTimeout = 1000

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper, doubleTapGapMs + 20 ms after the last qualifying tap, unless a
     * completed double tap removes it first.
     */
    private val resetRunnable = Runnable {
        awaitingSecondTap = false
        tapCount = 0
        listener?.onDetected(TAP_RESET, this)
    }

    override val sensorType: Int get() = Sensor.TYPE_PROXIMITY

    public override fun attach(context: Context) {
        super.attach(context)
        // The rate is in microseconds: 100000 means a 100 ms sampling period, used from the next
        // start.
        sensorDelay = 100000
        configure()
    }

    private fun configure() {
    }

    fun setDoubleTapGap(ms: Int) {
        doubleTapGapMs = ms
    }

    fun setDoubleTapEnabled(enabled: Boolean) {
        doubleTapEnabled = enabled
    }

    override fun onSensorChanged(event: SensorEvent) {
        // A reading of exactly 0 maps to TAP_NO; any other distance maps to TAP_YES.
        val state = if (event.values[0] == 0f) TAP_NO else TAP_YES
        val eventTime = System.currentTimeMillis()

        // Proximity state change
        if (eventTime - lastEventTime < eventGapMs
            && ((lastState == TAP_NO && TAP_YES == state)
                    ||
                    // Second tap while awaiting it
                    (awaitingSecondTap && TAP_YES == state))
        ) {
            // Reached only when the previous reading came less than eventGapMs (400 ms) ago, on a
            // TAP_NO to TAP_YES change or on TAP_YES while awaiting a second tap.
            if (doubleTapEnabled) {
                // Remove reset
                handler.removeCallbacks(resetRunnable)
                // Schedule reset of the state
                handler.postDelayed(resetRunnable, doubleTapGapMs + 20L)
                // Reset count if above double tap timeout
                val timeFromStart = eventTime - firstTapTime
                // A tap 1000 ms or more after the first one restarts the count as a new first tap.
                if (timeFromStart >= doubleTapTimeout){
                    tapCount = 0
                }
                Logger.log("Sensor Double tap detected ${tapCount + 1} $awaitingSecondTap, $timeFromStart")
                if (tapCount == 0) {
                    // This is the first tap
                    awaitingSecondTap = true
                    tapCount++
                    firstTapTime = eventTime
                } else if (awaitingSecondTap) {
                    // This is the second tap
                    tapCount++
                    if (tapCount == 2) {
                        // Reset state
                        tapCount = 0
                        awaitingSecondTap = false

                        // Check the taps were within the gap
                        val time = eventTime - firstTapTime

                        // With the default 400 ms gap, taps at 0 and 350 ms report TAP_YES; at 450
                        // ms the pair is dropped without an event.
                        if (time < doubleTapGapMs) {
                            // Remove
                            handler.removeCallbacks(resetRunnable)
                            // Call success!
                            listener?.onDetected(TAP_YES, this)
                        }
                    }
                }
            } else {
                // If no double tap reset
                tapCount = 0
                // With double tap disabled, every qualifying tap reports TAP_RESET and never
                // TAP_YES.
                listener?.onDetected(TAP_RESET, this)
            }
        }

        // Record the time of the event
        lastEventTime = eventTime

        // Record the state so we know if the proximity has changed
        lastState = state
    }

    companion object {
        private const val TAP_YES = 1
        private const val TAP_NO = 0
        /**
         * Same value as TAP_NO, so listeners receive 0 for either.
         */
        private const val TAP_RESET = 0
    }
}
