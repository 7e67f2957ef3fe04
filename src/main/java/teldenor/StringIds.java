/*
 * Gathers the string resource ids TeldeNorManager uses under fixed names, so pointing one constant
 * at another resource changes which text the manager shows.
 */
package teldenor;

import com.mellefen.tool.R;

/**
 * String resources used by TeldeNorManager for the admin prompt and the lock notification.
 */
public final class StringIds {
    /**
     * The four dialog entries give the prompt's title, its body and its two buttons.
     */
    public static final int adminDialogTitle = R.string.lock_admin_dialog_title;
    public static final int adminDialogMessage = R.string.lock_admin_dialog_message;
    public static final int adminDialogConfirm = R.string.lock_admin_dialog_confirm;
    public static final int adminDialogCancel = R.string.lock_admin_dialog_cancel;
    public static final int adminRequiredMessage = R.string.lock_admin_required_message;
    public static final int notificationTitle = R.string.lock_notification_title;
    public static final int notificationText = R.string.lock_notification_text;
}
