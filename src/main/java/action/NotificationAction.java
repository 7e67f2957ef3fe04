package action;

import android.content.Context;

/**
 * Sends key 4. Keys must be nonzero and distinct from those of the other SystemActionBase actions.
 */
public class NotificationAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return 4;
    }
}
