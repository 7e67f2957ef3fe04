/*
 * Launches the app whose package name is stored in the default shared preferences under the given
 * key prefix, and shows a toast when it can't be started.
 */
package action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.mellefen.tool.R;

import logging.Logger;

public class AppLaunchAction extends BaseAction {
    /**
     * Prefix of the preference key; a null prefix gives the key "null_open_app_package" by string
     * concatenation.
     */
    private String prefKey;

    public AppLaunchAction(String prefKey) {
        this.prefKey = prefKey;
    }

    private void showAppNotFoundToast(Context context) {
        Toast.makeText(context, R.string.error_app_not_found, Toast.LENGTH_SHORT).show();
    }

    @Override
    void doAction(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // For a prefKey of "button1" the key read is "button1_open_app_package"; if that key is
        // unset, a fixed package name is used.
        String appPackageName = prefs.getString(prefKey + "_open_app_package", "com.mellefen.tool");

        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and that case gets the same toast as an exception.
            if (intent != null) {
                // NEW_TASK is needed because the context may not be an Activity.
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(intent);
            } else {
                showAppNotFoundToast(context);
            }
        } catch (Throwable e) {
            Logger.logError(e);
            showAppNotFoundToast(context);
        }
    }
}
