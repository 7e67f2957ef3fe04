// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK), which cannot be had
// here. It keeps the request configuration and answers every ad load of the other stand-ins at once
// on the main looper, with a placeholder ad, or with a failure while a test asks for one.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    /**
     * Test hook (not in the SDK): while true, every load fails with ERROR_CODE_NO_FILL.
     */
    public static volatile boolean failLoadsForTest;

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
     * Stand-in only: posts the answer to a load on the main looper; the error is null when the load
     * succeeds.
     */
    public static void answerLoad(final LoadAnswer answer) {
        new Handler(Looper.getMainLooper()).post(() -> answer.onAnswer(failLoadsForTest
                ? new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show (stand-in).", "com.google.android.gms.ads")
                : null));
    }

    /**
     * Stand-in only: posts a full-screen ad's dismissal, as if the user closed it at once.
     */
    public static void answerDismiss(final FullScreenContentCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
        }
    }

    /** Stand-in only. */
    public interface LoadAnswer {
        void onAnswer(LoadAdError errorOrNull);
    }
}
