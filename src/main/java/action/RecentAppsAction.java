package action;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

/**
 * Sends the global recents action. Keys must be nonzero and distinct from those of
 * the other SystemActionBase actions.
 */
public class RecentAppsAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return AccessibilityService.GLOBAL_ACTION_RECENTS;
    }
}
