package subscription;

/**
 * A pending permission request. dispose() drops it, so a late answer reaches no one.
 */
public class PermissionRequestHandle {
    private Runnable onDispose;

    public PermissionRequestHandle(Runnable onDispose) {
        this.onDispose = onDispose;
    }

    public void dispose() {
        if (onDispose != null) {
            onDispose.run();
            onDispose = null;
        }
    }
}
