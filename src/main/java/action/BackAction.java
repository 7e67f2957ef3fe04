package action;

import android.content.Context;

/**
 * Sends key 1. Keys must be nonzero and distinct from those of the other SystemActionBase actions.
 */
public class BackAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return 1;
    }
}
