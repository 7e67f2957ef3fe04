/*
 * Base for actions carried out by the app's accessibility service. perform checks that the service
 * is enabled, asks the subclass for a global action key, and broadcasts that key to the service
 * within this app's package. When the service is off, the user is sent to a permission request
 * screen instead and nothing is broadcast.
 */
package action;

import android.content.Context;
import android.content.Intent;

import com.code.MainActivity;
import com.code.presentation.overlay.AccessibilityPermissionRequestActivity;
import com.code.presentation.overlay.ActionAccessibilityService;
import com.mellefen.tool.R;

import logging.Logger;

public abstract class SystemActionBase implements ActionHandler {
    // Key sent to the accessibility service; 0 sends nothing
    abstract int getActionKey(Context context);

    public static void requestAccessibilityPermission(Context context) {
        // Avoids stacking a second request screen when one is already showing.
        if (AccessibilityPermissionRequestActivity.isActive()) {
            return;
        }

        Intent intent = new Intent(context, AccessibilityPermissionRequestActivity.class);

        // CLEAR_TASK is added only when MainActivity is not in the foreground.
        if (MainActivity.isForeground) {
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            );
        } else {
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK
            );
        }
        context.startActivity(intent);
    }

    @Override
    public final void perform(Context context) {
        if (!ActionAccessibilityService.isServiceEnabled(context)) {
            requestAccessibilityPermission(context);
            return;
        }

        try {
            int actionKey = getActionKey(context);
            // A key of 0 skips the broadcast; SplitScreenAction returns 0 before Android N.
            if (actionKey != 0) {
                Intent intent = new Intent("com.code.ActionAccessibilityService_PressAction");
                intent.putExtra("action_key", actionKey);
                // setPackage limits delivery to receivers in the package named by app_id.
                intent.setPackage(context.getString(R.string.app_id));
                context.getApplicationContext().sendBroadcast(intent);
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }
}
