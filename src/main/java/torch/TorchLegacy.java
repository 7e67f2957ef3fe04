package torch;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import logging.Logger;

/**
 * Torch through the old Camera API (below Android 6). The camera stays open while the torch is
 * on, so an open camera is the torch state.
 */
@SuppressWarnings("deprecation")
public class TorchLegacy {
    private static Camera camera;

    public static void register(Context ctx, TorchCallback cb) {
        cb.onTorchState(camera == null);
    }

    public static void turnOn(Context ctx) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            // Many devices light the torch only while a preview runs.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        } catch (Throwable e) {
            Logger.error(e);
            turnOff(ctx);
        }
    }

    public static void turnOff(Context ctx) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
        } catch (Throwable e) {
            Logger.error(e);
        }
        camera.release();
        camera = null;
    }
}
