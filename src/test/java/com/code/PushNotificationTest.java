/*
 * Tests push handling. Opening a OneSignal notification that has a launch URL starts a VIEW intent
 * for that URL. Opening one without a URL starts MainActivity, whose start-up logs the
 * notification data. The Firebase messaging service logs each new token.
 */
package com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.code.notification.MyFirebaseMessagingService;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedNotificationWithLaunchUrlOpensIt() {
        // Calls the notification-opened entry point directly; the URL passed in must come back
        // unchanged as the intent data.
        OneSignal.notificationOpened(new OSNotificationOpenedResult(
                new OSNotification("n1", "http://localhost/news", null)));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/news", intent.getDataString());
    }

    @Test
    public void openedNotificationWithoutUrlHandsItsDataToTheLoader() throws Exception {
        OneSignal.notificationOpened(new OSNotificationOpenedResult(
                new OSNotification("n2", null, new JSONObject("{\"promo\":\"spring\"}"))));

        // Without a URL the handler targets MainActivity. Building that activity with the intent
        // is what logs the JSON data.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertTrue(logged("Notification data {\"promo\":\"spring\"}"));
    }

    @Test
    public void newTokenIsLogged() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");

        assertTrue(logged("New Token token-1"));
    }

    /**
     * Searches every captured log line, whatever its tag, for the text as a substring.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(message));
    }
}
