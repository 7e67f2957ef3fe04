package action;

import android.content.Context;

/**
 * Sends key 5. Keys must be nonzero and distinct from those of the other SystemActionBase actions.
 */
public class QuickSettingsAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return 5;
    }
}
