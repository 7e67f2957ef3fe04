package action;

import android.content.Context;

/**
 * Sends key 3. Keys must be nonzero and distinct from those of the other SystemActionBase actions.
 */
public class RecentAppsAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return 3;
    }
}
