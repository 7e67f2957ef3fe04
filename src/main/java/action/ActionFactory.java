/*
 * Maps string action keys to a drawable icon and to a handler that runs at once. Both methods
 * switch over the same set of keys, so a new action needs a case in each. A key missing from
 * either switch falls through to the "none" icon or to NoOpAction. executeAction builds a new
 * handler, hands the optional preference key or overlay service to the two handlers that take one,
 * and calls perform with the caller's context, so each handler's own error handling decides what a
 * failure looks like.
 */
package action;

import android.content.Context;

import com.code.presentation.overlay.OverlayActionService;
import com.mellefen.tool.R;

public class ActionFactory {

    /**
     * Returns the drawable for an action key; any key not listed, including an empty string, gets
     * ic_none_24dp. The key must not be null, since a Java switch on a null String throws
     * NullPointerException.
     */
    public static int iconForAction(String actionKey) {
        int iconRes;
        switch (actionKey) {
            case "action_back":
                iconRes = R.drawable.ic_arrow_back_24dp;
                break;
            case "action_home":
                iconRes = R.drawable.ic_home_24dp;
                break;
            case "action_recent":
                iconRes = R.drawable.ic_recent_24dp;
                break;
            case "action_notification":
                iconRes = R.drawable.ic_notifications_24dp;
                break;
            case "action_power":
                iconRes = R.drawable.ic_power_24dp;
                break;
            case "action_quick":
                iconRes = R.drawable.ic_quick_settings_24dp;
                break;
            case "action_split":
                iconRes = R.drawable.ic_split_screen_24dp;
                break;
            case "action_app":
                iconRes = R.drawable.ic_app_favorite_24dp;
                break;
            case "action_lock":
                iconRes = R.drawable.ic_lock_24dp;
                break;
            case "action_volume":
                iconRes = R.drawable.ic_volume_24dp;
                break;
            case "action_flash":
                iconRes = R.drawable.ic_flashlight_24dp;
                break;
            case "action_wifi":
                iconRes = R.drawable.ic_wifi_24dp;
                break;
            case "action_bluetooth":
                iconRes = R.drawable.ic_bluetooth_black_24dp;
                break;
            case "action_settings":
                iconRes = R.drawable.ic_settings_24dp;
                break;
            case "action_voice":
                iconRes = R.drawable.ic_voice_assist_24dp;
                break;
            case "action_assist":
                iconRes = R.drawable.ic_assist_24dp;
                break;
            case "action_camera":
                iconRes = R.drawable.ic_camera_24dp;
                break;
            case "action_dialer":
                iconRes = R.drawable.ic_dialer_24dp;
                break;
            case "action_screenshot":
                iconRes = R.drawable.ic_screenshot_24dp;
                break;
            case "action_search":
                iconRes = R.drawable.ic_search_24dp;
                break;
            case "action_browser":
                iconRes = R.drawable.ic_web_browser_24dp;
                break;
            default:
                iconRes = R.drawable.ic_none_24dp;
                break;
        }

        return iconRes;
    }

    /**
     * A fresh handler is built for every call. prefKey is used only by action_app, and
     * overlayService only by action_screenshot; either may be null.
     */
    public static void executeAction(Context context, String action, String prefKey, OverlayActionService overlayService) {
        // A null action is treated as action_home, so an unset choice still does something; any
        // other unknown string reaches NoOpAction and does nothing.
        if (action == null) {
            action = "action_home";
        }

        ActionHandler actionHandler;
        switch (action) {
            case "action_back":
                actionHandler = new BackAction();
                break;
            case "action_home":
                actionHandler = new HomeAction();
                break;
            case "action_recent":
                actionHandler = new RecentAppsAction();
                break;
            case "action_notification":
                actionHandler = new NotificationAction();
                break;
            case "action_power":
                actionHandler = new PowerAction();
                break;
            case "action_quick":
                actionHandler = new QuickSettingsAction();
                break;
            case "action_split":
                actionHandler = new SplitScreenAction();
                break;
            case "action_app":
                // The preference key is the prefix AppLaunchAction uses to look up which package
                // to open.
                actionHandler = new AppLaunchAction(prefKey);
                break;
            case "action_lock":
                actionHandler = new LockAction();
                break;
            case "action_volume":
                actionHandler = new VolumeAction();
                break;
            case "action_flash":
                actionHandler = new FlashlightAction();
                break;
            case "action_wifi":
                actionHandler = new WifiToggleAction();
                break;
            case "action_bluetooth":
                actionHandler = new BluetoothToggleAction();
                break;
            case "action_settings":
                actionHandler = new SettingsAction();
                break;
            case "action_voice":
                actionHandler = new VoiceAssistAction();
                break;
            case "action_assist":
                actionHandler = new AssistAction();
                break;
            case "action_camera":
                actionHandler = new CameraAction();
                break;
            case "action_dialer":
                actionHandler = new DialerAction();
                break;
            case "action_screenshot":
                // May be null; ScreenshotAction then skips dismissing the overlay and registering
                // its receiver.
                actionHandler = new ScreenshotAction(overlayService);
                break;
            case "action_search":
                actionHandler = new WebSearchAction();
                break;
            case "action_browser":
                actionHandler = new BrowserAction();
                break;
            default:
                actionHandler = new NoOpAction();
                break;
        }

        // Runs on the caller's thread. BaseAction subclasses log and swallow their own exceptions;
        // handlers that implement ActionHandler directly, such as BluetoothToggleAction, have no
        // such catch.
        actionHandler.perform(context);
    }
}
