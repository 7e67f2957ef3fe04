// Stand-in for the Cast framework's OptionsProvider (play-services-cast-framework, not served).
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

/**
 * Supplies the CastOptions; the app names its implementation in the manifest meta-data
 * {@link CastContext#OPTIONS_PROVIDER_CLASS_NAME_KEY}.
 */
public interface OptionsProvider {

    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
