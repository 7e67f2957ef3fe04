/*
 * Feeds synthetic sensor events through Robolectric's SensorManager shadow into each detector and
 * checks the integer events it reports. setUp registers accelerometer, proximity and light sensors
 * so getDefaultSensor finds them. start attaches, listens to and starts a detector, and every
 * event it reports lands in the shared events list. Proximity readings here use 0 as near and 5 as
 * far; accelerometer samples are x, y, z in m/s², with G as gravity.
 */
package app.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetectorsTest {
    private static final float G = SensorManager.GRAVITY_EARTH;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = app.getSystemService(SensorManager.class);
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_PROXIMITY, Sensor.TYPE_LIGHT}) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
    }

    private <T extends BaseSensorDetector> T start(T detector) {
        detector.attach(app);
        // Only the event code is kept; the sender is ignored.
        detector.setListener((event, sender) -> events.add(event));
        detector.start();
        return detector;
    }

    private void send(int type, float... values) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        // The shadow hands the event straight to the registered listeners, so each send is handled
        // before the call returns.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    private void proximity(float... readings) {
        for (float reading : readings) {
            send(Sensor.TYPE_PROXIMITY, reading);
        }
    }

    @Test
    public void doubleTapReportsTwoTapsWithinTheGapAndResetWhenDisabled() throws Exception {
        DoubleTapDetector detector = start(new DoubleTapDetector());
        detector.setDoubleTapEnabled(true);
        detector.setDoubleTapGap(300);
        // Two cover-and-uncover pairs with no delay fall inside the 300 ms gap and report a double
        // tap as 1.
        proximity(0f, 5f, 0f, 5f);
        assertEquals(Arrays.asList(1), events);

        proximity(0f, 5f);
        // 400 ms is over the 300 ms gap, so the tap after it starts a new count and nothing is
        // reported.
        Thread.sleep(400);
        proximity(0f, 5f);
        assertEquals(Arrays.asList(1), events);

        detector.setDoubleTapEnabled(false);
        // With double tap off, a single tap reports 0.
        proximity(0f, 5f);
        assertEquals(Arrays.asList(1, 0), events);
    }

    @Test
    public void waveReportsAQuickUncoverOncePerCooldown() throws Exception {
        start(new WaveDetector());
        proximity(0f);
        // After being held covered for 350 ms, the uncover is too slow to count as a wave.
        Thread.sleep(350);
        proximity(5f);
        assertEquals(Arrays.asList(), events);

        // Two quick waves report only one event, the second falling within the cooldown.
        proximity(0f, 5f, 0f, 5f);
        assertEquals(Arrays.asList(1), events);
    }

    @Test
    public void impactReportsRequiredSamplesAfterCrossingTheThreshold() {
        ImpactDetector detector = start(new ImpactDetector());
        detector.setRequiredIterations(3);
        // A resting sample at G stays below the threshold, and the three 20 m/s² samples that
        // follow are not yet enough with three required.
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, G);
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 20f);
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 20f);
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 20f);
        assertEquals(Arrays.asList(), events);
        // The first 20 m/s² sample crossed the threshold and the next three meet the required
        // iterations, so only this fourth one reports 1.
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 20f);
        assertEquals(Arrays.asList(1), events);
    }

    @Test
    public void shakeReportsFlatRestThenStrongSamplesOnlyWhileShaking() {
        ShakeDetector detector = start(new ShakeDetector());
        detector.setShakeWindow(4);
        // A strong sample before any rest reports nothing.
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 15f);
        assertEquals(Arrays.asList(), events);
        for (int i = 0; i < 4; i++) {
            send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, G);
        }
        // Four samples at G fill the window of 4 and report the flat rest as 0.
        assertEquals(Arrays.asList(0), events);
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, G);
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 15f);
        // After the rest, one more flat sample and then a strong one report the shake as 1.
        assertEquals(Arrays.asList(0, 1), events);
    }

    @Test
    public void shakeStaysQuietWhileLyingStill() {
        start(new ShakeDetector()).setShakeWindow(4);
        for (int i = 0; i < 10; i++) {
            send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, G);
        }
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 15f);
        // Ten flat samples in a window of 4 report rest twice, and the strong sample after them
        // adds no shake event.
        assertEquals(Arrays.asList(0, 0), events);
    }

    @Test
    public void pocketReportsWhenDarkCoveredAndUprightAndOnceWhenTakenOut() {
        start(new PocketDetector());
        // Gravity along negative y plus darkness is not enough on its own; the report waits for
        // the proximity sensor.
        send(Sensor.TYPE_ACCELEROMETER, 0f, -G, 0f);
        send(Sensor.TYPE_LIGHT, 0f);
        assertEquals(Arrays.asList(), events);
        proximity(0f);
        // Covered, dark and tilted together report 1.
        assertEquals(Arrays.asList(1), events);

        proximity(5f);
        send(Sensor.TYPE_LIGHT, 10f);
        // Uncovering and light alone do not report the removal.
        assertEquals(Arrays.asList(1), events);
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, G);
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, G);
        // The removal is reported as 0 only once the device lies flat, and the two flat samples
        // report it once.
        assertEquals(Arrays.asList(1, 0), events);
    }
}
