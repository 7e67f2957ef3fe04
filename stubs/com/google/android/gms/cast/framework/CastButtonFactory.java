// Stand-in for the Cast framework's CastButtonFactory (play-services-cast-framework, not served).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Sets up the cast button of a menu. The button shows only while a cast session is active, and
 * no cast device is ever found here unless a test adds one.
 */
public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("The menu has no item with the id " + menuResourceId);
        }
        boolean sessionActive = CastContext.getSharedInstance(context).getSessionManager()
                .getCurrentCastSession() != null;
        item.setVisible(sessionActive);
        return item;
    }
}
