/*
 * Drives the torch through TorchApi23 on Android 6 (M) and later, and through TorchLegacy on older
 * versions. doAction checks for a camera flash and the CAMERA permission, then registers a
 * callback with the application context. The torch is switched only when that callback reports a
 * state. Each helper repeats the same version check, so calls in one run always go to the same
 * implementation.
 */
package action;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.code.presentation.overlay.PermissionRequestActivity;
import com.mellefen.tool.R;

import torch.TorchApi23;
import torch.TorchCallback;
import torch.TorchLegacy;

public class FlashlightAction extends BaseAction {

    private void registerTorchCallback(Context context, TorchCallback torchCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TorchApi23.register(context, torchCallback);
        } else {
            TorchLegacy.register(context, torchCallback);
        }
    }

    private void switchTorch(Context context, boolean turnOn) {
        if (turnOn) {
            turnOnTorch(context);
        } else {
            turnOffTorch(context);
        }
    }

    private void startTorch(Context context) {
        // Nothing changes until the torch API calls back; the boolean it reports is passed
        // straight to switchTorch as the on/off choice.
        registerTorchCallback(context, new TorchCallback() {
            @Override
            public void onTorchState(boolean torchOff) {
                switchTorch(context, torchOff);
            }
        });
    }

    private void turnOnTorch(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TorchApi23.turnOn(context);
        } else {
            TorchLegacy.turnOn(context);
        }
    }

    private void turnOffTorch(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TorchApi23.turnOff(context);
        } else {
            TorchLegacy.turnOff(context);
        }
    }

    @Override
    public void doAction(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean hasFlashlight = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (hasFlashlight) {
            // Without CAMERA the request screen opens and the torch is left as it was.
            if (PermissionRequestActivity.lacksPermission(context, Manifest.permission.CAMERA)) {
                CameraAction.requestCameraPermission(context);
                return;
            }

            // The callback captures this context, and the application context is not tied to an
            // activity's lifetime.
            Context appContext = context.getApplicationContext();
            startTorch(appContext);
        } else {
            Toast.makeText(context, context.getString(R.string.error_device_no_flashlight), Toast.LENGTH_SHORT).show();
        }
    }
}
