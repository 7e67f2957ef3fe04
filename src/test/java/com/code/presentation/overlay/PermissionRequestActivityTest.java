/*
 * Exercises the permission request screen end to end under Robolectric. The screen is started
 * through its static start helper, then built from the captured intent so it receives the same
 * extras. Its request button asks for the camera permission. A denial delivered by hand must show
 * a toast and leave the screen open. After the permission is granted, the next tap must finish the
 * screen.
 */
package com.code.presentation.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.mellefen.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {

    @Test
    public void deniedRequestKeepsTheScreenAndGrantedOneClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The extras given here travel in the intent that the helper starts, and the test picks
        // that intent up on the next line.
        PermissionRequestActivity.start(app, "Title", "Why", null, "Allow",
                new ArrayList<>(List.of(Manifest.permission.CAMERA)));
        ActivityController<PermissionRequestActivity> controller =
                Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        PermissionRequestActivity activity = controller.get();
        assertEquals("Title", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // Denied in the dialog: a toast, and the screen stays for another try.
        activity.findViewById(R.id.btnRequest).performClick();
        // Robolectric records each permission request instead of showing the system dialog, so the
        // request code and names come from this record.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The result callback is called directly to stand in for the user denying in the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.error_permission_required), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Once granted, the next tap is answered at once and the screen closes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Draining the main looper lets any work posted after the grant run before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnRequest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing turns true once finish has been called, without the activity being destroyed
        // yet.
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
