package app.sensor

/**
 * Callback interface for sensor detection events
 */
fun interface SensorDetectorListener {
    /**
     * Called when an event is detected
     * @param event Event type
     * @param sender Sender of the event
     */
    fun onDetected(event: Int, sender: SensorDetector)
}
