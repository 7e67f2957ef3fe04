/*
 * Opens the system settings screen in a new, cleared task excluded from recents; BaseAction logs
 * any exception.
 */
package action;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class SettingsAction extends BaseAction {

    @Override
    public void doAction(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
