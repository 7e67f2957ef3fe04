/*
 * Opens the voice assistant in a new task. Only ActivityNotFoundException is turned into a toast
 * here; BaseAction logs any other exception.
 */
package action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mellefen.tool.R;

public class VoiceAssistAction extends BaseAction {

    @Override
    public void doAction(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VOICE_ASSIST);
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.error_voice_command_support, Toast.LENGTH_SHORT).show();
        }
    }
}
