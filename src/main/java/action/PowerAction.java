package action;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

/**
 * Sends the global power dialog action. Keys must be nonzero and distinct from those of
 * the other SystemActionBase actions.
 */
public class PowerAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return AccessibilityService.GLOBAL_ACTION_POWER_DIALOG;
    }
}
