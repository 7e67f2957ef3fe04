// Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase:firebase-messaging),
// which cannot be had here. There is no push server: a token arrives only when a test or a try
// calls onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called when the push service issues a new registration token. Subclasses override it.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not a bound service.
        return null;
    }
}
