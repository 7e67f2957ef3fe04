// Stand-in for Google Play services' GoogleApiAvailability (play-services-base, not served).
package com.google.android.gms.common;

import android.content.Context;

/**
 * Tells whether the Play services the app asks for are there. In this build the only such
 * service is the Cast stand-in, which ships inside the app, so the answer is always
 * ConnectionResult.SUCCESS (0).
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
