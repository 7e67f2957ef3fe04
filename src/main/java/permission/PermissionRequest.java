/*
 * Calls go in order: request stores the permissions, then subscribe registers a one-time launcher
 * under a fresh key and launches it at once. The result callback unregisters the launcher before
 * answering, and the returned handle unregisters it early so that a late answer is dropped.
 */
package permission;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import subscription.PermissionRequestHandle;

/**
 * Asks for runtime permissions through the activity's result registry and answers once: true when
 * every permission is granted. Already granted permissions are answered without a dialog.
 */
public class PermissionRequest {
    /**
     * Static counter, so every registration gets a distinct registry key, for example
     * permission_request_0 and then permission_request_1.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final ActivityResultRegistry registry;
    private String[] permissions;
    private ActivityResultLauncher<String[]> launcher;

    public PermissionRequest(Fragment fragment) {
        this(fragment.requireActivity());
    }

    public PermissionRequest(FragmentActivity activity) {
        this.registry = activity.getActivityResultRegistry();
    }

    public PermissionRequest request(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequestHandle subscribe(Consumer<Boolean> onResult) {
        launcher = registry.register("permission_request_" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher.unregister();
                    // An empty result map counts as denied; otherwise a single false value makes
                    // the whole answer false.
                    onResult.accept(!result.isEmpty() && !result.containsValue(false));
                });
        launcher.launch(permissions);
        return new PermissionRequestHandle(launcher::unregister);
    }
}
