/*
 * Opens the system assist activity in a new, cleared task kept out of recents; when none can be
 * started, it shows an error toast and logs the cause.
 */
package action;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mellefen.tool.R;

import logging.Logger;

public class AssistAction extends BaseAction {

    @Override
    public void doAction(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_ASSIST);
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Toast.makeText(context, context.getString(R.string.error_no_assist), Toast.LENGTH_SHORT).show();
            Logger.logError(e);
        }
    }
}
