/*
 * Tests the background lock service with Robolectric sensors, display state, power and keyguard.
 * Accelerometer, proximity and light sensors are registered, media sources are recorded, and the
 * device is made interactive with an active admin before each test. Readings are pushed to
 * whichever listeners the service registered. The first test checks which detectors run for the
 * chosen sensors, and that a double tap wakes the screen and plays the wake sound. It also checks
 * that a covered, dark, upright phone is locked, that the listeners follow preference changes, and
 * that destroying the service schedules an alarm to start it again. The second checks that no wake
 * happens while a display is on.
 */
package com.code.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.view.Display;

import androidx.preference.PreferenceManager;

import app.sensor.DoubleTapDetector;
import app.sensor.ImpactDetector;
import app.sensor.PocketDetector;

import com.code.display.AdminReceiver;
import com.mellefen.tool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fields are initialised per test instance, so each test works with that test's application
     * and sensor manager.
     */
    private final SensorManager sensorManager = app.getSystemService(SensorManager.class);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Collects every data source the shadow media player is asked to load, in order, so the played
     * sound can be checked.
     */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        // Registering these three types makes getDefaultSensor return them to both the service and
        // send.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_PROXIMITY, Sensor.TYPE_LIGHT}) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
        // The provider is static, but it appends to this instance's list. Each loaded source gets
        // media info with a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        // An active admin lets a lock request reach the shadow keyguard.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
    }

    /**
     * Builds an event for the default sensor of that type and delivers it only to listeners
     * registered for that sensor.
     */
    private void send(int type, float... values) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    /**
     * Holds one entry per listener class, so the set shows which detector kinds are registered,
     * not how many of each.
     */
    private Set<Class<?>> running() {
        Set<Class<?>> types = new HashSet<>();
        for (SensorEventListener listener : shadowOf(sensorManager).getListeners()) {
            types.add(listener.getClass());
        }
        return types;
    }

    /**
     * Replaces the whole stored sensor set, so the service sees a change of preference.
     */
    private void chooseSensors(String... names) {
        prefs.edit().putStringSet(app.getString(R.string.pref_key_enable_sensors), new HashSet<>(Arrays.asList(names))).commit();
    }

    @Test
    public void chosenSensorsWakeTheScreenLockInPocketFollowSettingsAndRestart() {
        // Only double tap is chosen, yet the assertion below expects PocketDetector to run as
        // well.
        chooseSensors("double_tap");
        prefs.edit().putString(app.getString(R.string.pref_key_notifications_ringtone_wake_up), "lock_2").commit();
        ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class).create();
        // The service goes to the foreground as soon as it is created, with this notification id.
        assertEquals(1212, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(new HashSet<>(Arrays.asList(DoubleTapDetector.class, PocketDetector.class)), running());

        // A double tap while every display is off wakes the screen and plays the wake sound.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);
        // Alternating proximity readings, given twice, form the double tap that DoubleTapDetector
        // reacts to.
        send(Sensor.TYPE_PROXIMITY, 0f);
        send(Sensor.TYPE_PROXIMITY, 5f);
        send(Sensor.TYPE_PROXIMITY, 0f);
        send(Sensor.TYPE_PROXIMITY, 5f);
        assertEquals("TeldeNor:ScrON", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
        // The expected source is the app's raw resource URI for lock_2, built from the package
        // name and the resource id.
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.lock_2), sounds.get(0));

        // Dark, covered and upright with the screen on: the pocket detector locks.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_ON);
        // Gravity along the negative y axis, then zero light and a zero proximity reading, feed
        // the pocket detector the conditions named above.
        send(Sensor.TYPE_ACCELEROMETER, 0f, -9.8f, 0f);
        send(Sensor.TYPE_LIGHT, 0f);
        send(Sensor.TYPE_PROXIMITY, 0f);
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());

        // The detectors change while the service keeps running, so it must react to preference
        // changes itself.
        chooseSensors("shake");
        assertEquals(new HashSet<>(Arrays.asList(ImpactDetector.class, PocketDetector.class)), running());
        prefs.edit().remove(app.getString(R.string.pref_key_enable_sensors)).commit();
        // Removing the key leaves no listeners at all, not even the pocket detector.
        assertTrue(running().isEmpty());

        service.destroy();
        // Destroying the service leaves an alarm whose pending intent starts ScreenLockService
        // again.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(ScreenLockService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noWakeWhileADisplayIsOn() {
        chooseSensors("double_tap");
        prefs.edit().putString(app.getString(R.string.pref_key_notifications_ringtone_wake_up), "lock_2").commit();
        // The default display is not switched off here, so the same taps must not wake the screen.
        Robolectric.buildService(ScreenLockService.class).create();
        send(Sensor.TYPE_PROXIMITY, 0f);
        send(Sensor.TYPE_PROXIMITY, 5f);
        send(Sensor.TYPE_PROXIMITY, 0f);
        send(Sensor.TYPE_PROXIMITY, 5f);
        assertNull(ShadowPowerManager.getLatestWakeLock());
        // The sounds list belongs to this test instance, so an empty list means nothing was played
        // in this test.
        assertTrue(sounds.isEmpty());
    }
}
