// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK): a placeholder
// native ad with a headline, body, icon, call to action and advertiser; it has no price or store.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    private final String adUnitId;
    private boolean destroyed;

    /**
     * Stand-in only: built by the AdLoader stand-in.
     */
    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return destroyed ? null : "Ad " + adUnitId;
    }

    public String getBody() {
        return destroyed ? null : "Placeholder native ad";
    }

    public Image getIcon() {
        return destroyed ? null : new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xFF1E3FD0);
            }
        };
    }

    public String getCallToAction() {
        return destroyed ? null : "Open";
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getAdvertiser() {
        return destroyed ? null : "Advertiser";
    }

    public void destroy() {
        destroyed = true;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
