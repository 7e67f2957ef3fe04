/*
 * Receives messaging token refreshes, logs each new token and passes it to handleToken.
 */
package com.code.notification;

import com.google.firebase.messaging.FirebaseMessagingService;

import logging.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is written to the log in full.
        Logger.log("New Token %s", token);
        handleToken(token);
    }

    private void handleToken(String token) {

    }
}
