// Stand-in for the Cast framework's SessionProvider (play-services-cast-framework, not served).
package com.google.android.gms.cast.framework;

/**
 * A provider of extra kinds of session. The app adds none.
 */
public abstract class SessionProvider {
}
