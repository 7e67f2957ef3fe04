// Stand-in for ExoPlayer's cast extension SessionAvailabilityListener (extension-cast, not served: it needs the Cast framework).
package com.google.android.exoplayer2.ext.cast;

/**
 * Hears a cast session become available or go away.
 */
public interface SessionAvailabilityListener {

    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
