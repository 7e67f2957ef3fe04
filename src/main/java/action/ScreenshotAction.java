/*
 * Starts ImageCaptureActivity in a new, cleared task kept out of recents.
 */
package action;

import android.content.Context;
import android.content.Intent;

import com.code.presentation.overlay.ImageCaptureActivity;
import com.code.presentation.overlay.OverlayActionService;

public class ScreenshotAction extends BaseAction {
    private OverlayActionService overlayService;

    public ScreenshotAction(OverlayActionService overlayService) {
        this.overlayService = overlayService;
    }

    @Override
    public void doAction(Context context) {
        // With an overlay service, the overlay is dismissed and its capture receiver is registered
        // before the capture activity starts; a null service skips both steps.
        if (overlayService != null) {
            overlayService.dismiss();
            overlayService.registerCaptureReceiver();
        }

        Intent intent = new Intent(context, ImageCaptureActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
