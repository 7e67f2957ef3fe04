package action;

import android.content.Context;

/**
 * Sends key 6. Keys must be nonzero and distinct from those of the other SystemActionBase actions.
 */
public class PowerAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return 6;
    }
}
