// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK), which cannot be had
// here. It keeps the request configuration and answers every ad load of the other stand-ins at once
// on the main looper, with a placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    /**
     * Nothing to start: the stand-in loads no network ad.
     */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * Stand-in only: posts the answer to a load (a placeholder ad) on the main looper.
     */
    public static void answerLoad(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Stand-in only: posts a full-screen ad's dismissal, as if the user closed it at once.
     */
    public static void answerDismiss(final FullScreenContentCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
        }
    }
}
