package action;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

/**
 * Sends the global home action. Keys must be nonzero and distinct from those of
 * the other SystemActionBase actions.
 */
public class HomeAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return AccessibilityService.GLOBAL_ACTION_HOME;
    }
}
