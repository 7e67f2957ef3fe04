package teldenor;

import com.mellefen.tool.R;

/**
 * Layouts of the lock notification (RemoteViews) and of the dim overlay window.
 */
public final class LayoutIds {
    public static final int notification = R.layout.notification_lock;
    public static final int overlay = R.layout.overlay_dim;
}
