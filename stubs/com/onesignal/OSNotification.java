// Stand-in for the OneSignal SDK's notification (com.onesignal:OneSignal): the id, the launch URL
// and the sender's additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    private final String notificationId;
    private final String launchURL;
    private final JSONObject additionalData;

    public OSNotification(String notificationId, String launchURL, JSONObject additionalData) {
        this.notificationId = notificationId;
        this.launchURL = launchURL;
        this.additionalData = additionalData;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getLaunchURL() {
        return launchURL;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
