package action;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

/**
 * Sends the global notifications action. Keys must be nonzero and distinct from those of
 * the other SystemActionBase actions.
 */
public class NotificationAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        return AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS;
    }
}
