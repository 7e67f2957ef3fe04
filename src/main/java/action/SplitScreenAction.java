package action;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.mellefen.tool.R;

/**
 * Split screen needs Android 7 (N) or later, which sends the global split-screen toggle.
 */
public class SplitScreenAction extends SystemActionBase {

    @Override
    int getActionKey(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN;
        }
        // On older versions the user is told, and returning 0 means no broadcast is sent.
        Toast.makeText(context, R.string.error_split_screen_support, Toast.LENGTH_SHORT).show();
        return 0;
    }
}
