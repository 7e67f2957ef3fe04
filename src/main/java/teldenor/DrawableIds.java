package teldenor;

import com.mellefen.tool.R;

/**
 * Drawable resources used by TeldeNorManager.
 */
public final class DrawableIds {
    public static final int notificationIcon = R.drawable.ic_lock_notification;
}
