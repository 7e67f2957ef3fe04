package action;

import android.content.Context;

/**
 * Sends key 2. Keys must be nonzero and distinct from those of the other SystemActionBase actions.
 */
public class HomeAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return 2;
    }
}
