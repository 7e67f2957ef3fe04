package torch;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import logging.Logger;

/**
 * Torch of the first camera with a flash unit, through CameraManager (Android 6 and later).
 */
@TargetApi(Build.VERSION_CODES.M)
public class TorchApi23 {

    private static String flashCameraId(CameraManager manager) throws Exception {
        for (String id : manager.getCameraIdList()) {
            Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(flash)) {
                return id;
            }
        }
        return null;
    }

    /**
     * The camera service reports the current torch mode to a newly registered callback. The first
     * report for the flash camera is passed on once and the callback is then removed, so the
     * torch is switched only once per call; an unavailable torch (camera in use) is not switched.
     */
    public static void register(Context ctx, TorchCallback cb) {
        final CameraManager manager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
        try {
            final String flashId = flashCameraId(manager);
            if (flashId == null) {
                return;
            }
            manager.registerTorchCallback(new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    if (flashId.equals(cameraId)) {
                        manager.unregisterTorchCallback(this);
                        cb.onTorchState(!enabled);
                    }
                }

                @Override
                public void onTorchModeUnavailable(String cameraId) {
                    if (flashId.equals(cameraId)) {
                        manager.unregisterTorchCallback(this);
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private static void setTorch(Context ctx, boolean on) {
        CameraManager manager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
        try {
            String flashId = flashCameraId(manager);
            if (flashId != null) {
                manager.setTorchMode(flashId, on);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    public static void turnOn(Context ctx) {
        setTorch(ctx, true);
    }

    public static void turnOff(Context ctx) {
        setTorch(ctx, false);
    }
}
