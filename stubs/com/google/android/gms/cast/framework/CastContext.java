// Stand-in for the Cast framework's CastContext (play-services-cast-framework, not served).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app-wide cast state. On first use it builds its CastOptions from the OptionsProvider the
 * manifest names in the meta-data {@link #OPTIONS_PROVIDER_CLASS_NAME_KEY}. No cast device is ever
 * found here unless a test adds one (see SessionManager).
 */
public class CastContext {

    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext instance;

    private final SessionManager sessionManager = new SessionManager();
    private CastOptions castOptions;

    private CastContext() {
    }

    /**
     * Returns the shared instance, building it on the first call. The provider may call back
     * here while the options are built; it then gets the instance without options yet.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            CastContext castContext = new CastContext();
            instance = castContext;
            try {
                castContext.castOptions = loadOptions(context.getApplicationContext());
            } catch (RuntimeException e) {
                instance = null;
                throw e;
            }
        }
        return instance;
    }

    private static CastOptions loadOptions(Context context) {
        String className;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            className = info.metaData == null ? null : info.metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (className == null) {
            throw new IllegalStateException("The manifest has no meta-data " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
        }
        try {
            OptionsProvider provider = (OptionsProvider) Class.forName(className)
                    .getDeclaredConstructor().newInstance();
            return provider.getCastOptions(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the options provider " + className, e);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }
}
