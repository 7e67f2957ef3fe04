// Stand-in for the Cast framework's CastSession (play-services-cast-framework, not served).
package com.google.android.gms.cast.framework;

/**
 * A session with one cast device. No device is ever found here unless a test adds one.
 */
public class CastSession {
}
