package action;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

/**
 * Sends the global quick settings action. Keys must be nonzero and distinct from those of
 * the other SystemActionBase actions.
 */
public class QuickSettingsAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS;
    }
}
