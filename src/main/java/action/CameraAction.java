/*
 * Opens the image capture activity in a new, cleared task. It checks the CAMERA permission first
 * and shows a permission request screen when that permission is missing.
 */
package action;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.code.presentation.overlay.PermissionRequestActivity;
import com.mellefen.tool.R;

import java.util.ArrayList;

public class CameraAction extends BaseAction {

    /**
     * Shared with FlashlightAction, which needs the same permission to use the torch.
     */
    static void requestCameraPermission(Context context) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        PermissionRequestActivity.start(context, context.getString(R.string.title_permission_request), context
                .getString(R.string.message_permission_request_description, "Camera"), null, context
                .getString(R.string.btn_ok), permissions);
    }

    @Override
    public void doAction(Context context) {
        if (PermissionRequestActivity.lacksPermission(context, Manifest.permission.CAMERA)) {
            requestCameraPermission(context);
            // Returns without opening the camera, so after granting, the user has to trigger the
            // action again.
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
