// Stand-in for the Cast framework's SessionManagerListener (play-services-cast-framework, not served).
package com.google.android.gms.cast.framework;

/**
 * Hears sessions start and end.
 */
public interface SessionManagerListener<T> {

    void onSessionStarted(T session, String sessionId);

    void onSessionEnded(T session, int error);
}
