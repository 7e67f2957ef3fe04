// Stand-in for the Cast framework's SessionManager (play-services-cast-framework, not served).
package com.google.android.gms.cast.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current cast session. No cast device is ever found here unless a test adds one, so
 * otherwise a session never starts and there is none to end.
 */
public class SessionManager {

    private final List<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentSession;

    /**
     * Returns the active session, or null when there is none.
     */
    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    /**
     * Stand-in only (not in the SDK): a test adds a cast device, which starts a session; the
     * listeners hear it.
     */
    public void startSessionForTest() {
        if (currentSession != null) {
            return;
        }
        currentSession = new CastSession();
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionStarted(currentSession, "test-session");
        }
    }

    /**
     * Ends the active session, if any, and tells the listeners.
     */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        currentSession = null;
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionEnded(session, 0);
        }
    }
}
