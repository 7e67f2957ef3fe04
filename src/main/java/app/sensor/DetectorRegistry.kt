/*
 * Keeps at most one detector per class, keyed by its Class object, with all access under the
 * instance lock. getOrCreate builds a missing detector by reflection through its no-argument
 * constructor, then attaches it and sets its listener before storing it. An existing detector only
 * gets the new listener. startAll and stopAll call every stored detector, and stopAll also empties
 * the map.
 */
package app.sensor

import android.content.Context

/**
 * Registry of sensor detectors
 */
class DetectorRegistry {
    private val detectors = HashMap<Class<*>, SensorDetector>()

    /**
     * Gets the type or creates and sets it
     */
    @Synchronized
    fun <T : SensorDetector> getOrCreate(
        context: Context,
        type: Class<T>,
        listener: SensorDetectorListener
    ): T {
        return if (!detectors.containsKey(type)) {
            val detector = type.getDeclaredConstructor().newInstance()
            detector.attach(context)
            detector.setListener(listener)
            register(type, detector)
        } else {
            val detector = detectors[type] as T
            detector.setListener(listener)
            detector
        }
    }

    @Synchronized
    fun <T : SensorDetector> register(type: Class<T>, detector: T): T {
        // A detector already in the map wins; the passed one is stored and returned only when the
        // slot was empty.
        val result: T = if (!detectors.containsKey(type)) {
            detectors[type] = detector
            detector
        } else {
            detectors[type] as T
        }
        return result
    }

    /**
     * Stop all
     */
    @Synchronized
    fun stopAll() {
        for (detector in detectors.values) {
            detector.stop()
        }
        detectors.clear()
    }

    /**
     * Unregisters a detector
     */
    @Synchronized
    fun unregister(cls: Class<out SensorDetector>) {
        val detector = detectors.remove(cls)
        detector?.stop()
    }

    @Synchronized
    fun startAll() {
        for (detector in detectors.values) {
            detector.start()
        }
    }
}
