/*
 * Shows a full-screen prompt that explains why permissions are needed, requests them when its
 * button is pressed, and closes once they are granted. start packs the texts and permission list
 * into extras and launches the screen in a new, cleared task unless an instance is already active.
 * onCreate copies those extras into the bound views. request subscribes to a PermissionRequest
 * whose result either finishes the screen or shows an error toast. The screen also finishes as
 * soon as it stops, and onDestroy clears the shared active flag and disposes the pending request.
 */
package com.code.presentation.overlay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellefen.tool.R;

import permission.PermissionRequest;

import subscription.PermissionRequestHandle;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestActivity extends AppCompatActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDescription)
    TextView tvDesc;
    @BindView(R.id.tvGuild)
    TextView tvGuild;
    @BindView(R.id.btnRequest)
    Button btnRequest;

    private List<String> permissions = new ArrayList<>();

    /**
     * This static flag is shared by every instance. It is set in onCreate and cleared in
     * onDestroy, which lets start refuse to open a second prompt.
     */
    private static boolean active = false;

    private PermissionRequestHandle pendingRequest;

    private void closeActivity() {
        finish();
    }

    public static boolean isActive() {
        return active;
    }

    private void onPermissionResult(Boolean result) {
        // When permission is denied the prompt stays open with a toast, so the user can press the
        // request button again or cancel.
        if (result) {
            this.closeActivity();
        } else {
            Toast.makeText(this, this.getString(R.string.error_permission_required), Toast.LENGTH_SHORT).show();
        }
    }

    // Returns true when the permission is not granted yet.
    public static boolean lacksPermission(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED);
    }

    public static void start(Context context, String title, String desc, String guild, String reqButton, ArrayList<String> permissions) {
        // If a prompt is already open, this returns silently and the new texts and permissions are
        // dropped.
        if (isActive()) {
            return;
        }

        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("ARG_TITLE", title);
        intent.putExtra("ARG_DESC", desc);
        intent.putExtra("ARG_GUILD", guild);
        intent.putExtra("ARG_REQUEST_BUTTON", reqButton);
        intent.putExtra("ARG_PERMISSIONS", permissions);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service, start the screen.
        // CLEAR_TASK and EXCLUDE_FROM_RECENTS keep it alone in its task and out of the recents
        // list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @OnClick(R.id.tvCancel)
    void cancel() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_request);
        ButterKnife.bind(this);
        active = true;
        // Extras are applied only on a fresh create, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            if (intent != null) {
                tvTitle.setText(intent.getStringExtra("ARG_TITLE"));
                tvDesc.setText(intent.getStringExtra("ARG_DESC"));
                tvGuild.setText(intent.getStringExtra("ARG_GUILD"));
                btnRequest.setText(intent.getStringExtra("ARG_REQUEST_BUTTON"));

                this.permissions = intent.getStringArrayListExtra("ARG_PERMISSIONS");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving the screen dismisses the prompt instead of keeping
        // it in the back stack.
        this.closeActivity();
    }

    @OnClick(R.id.btnRequest)
    void request() {
        // Each press starts a new request and stores its handle, which onDestroy later disposes.
        pendingRequest = new PermissionRequest(this)
                .request(permissions.toArray(new String[0]))
                .subscribe(result -> this.onPermissionResult(result));
    }

}
