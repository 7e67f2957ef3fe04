/*
 * Locks the screen through TeldeNorManager, passing the application context.
 */
package action;

import android.content.Context;

import teldenor.TeldeNorManager;

public class LockAction extends BaseAction {

    @Override
    public void doAction(Context context) {
        TeldeNorManager.Companion.lockScreen(context.getApplicationContext());
    }
}
