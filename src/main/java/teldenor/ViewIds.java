package teldenor;

import com.mellefen.tool.R;

/**
 * View ids inside the lock notification layout and the dim overlay layout.
 */
public final class ViewIds {
    public static final int notificationTitle = R.id.lockNotificationTitle;
    public static final int notificationText = R.id.lockNotificationText;
    public static final int turnOffButton = R.id.btnLockTurnOff;
    public static final int settingsButton = R.id.btnLockSettings;
    public static final int dismissButton = R.id.btnDimDismiss;
}
