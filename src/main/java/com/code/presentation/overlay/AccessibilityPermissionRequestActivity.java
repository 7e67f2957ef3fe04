/*
 * Shows a screen explaining why the app needs accessibility access, with a button that opens the
 * system accessibility settings and a cancel button. A static flag records whether an instance
 * exists between onCreate and onDestroy. The activity finishes as soon as it stops, so it never
 * remains behind the settings screen.
 */
package com.code.presentation.overlay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mellefen.tool.R;

public class AccessibilityPermissionRequestActivity extends AppCompatActivity {
  /**
   * Static, so isActive reports across all instances; set in onCreate and cleared in onDestroy.
   */
  private static boolean active;

  public static boolean isActive() {
    return active;
  }

  /**
   * Finishing on stop means leaving the screen in any way, including opening settings, closes it.
   */
  @Override protected void onStop() {
    super.onStop();
    finish();
  }

  private void onSettingsClick(View view) {
    this.openAccessibilitySettings();
  }

  private void onCancelClick(View view) {
    finish();
  }

  private void openAccessibilitySettings() {
    // The application context is taken before finish() because it can still start activities after
    // this activity is gone. FLAG_ACTIVITY_NEW_TASK is required when starting from a non-activity
    // context.
    Context context = getApplicationContext();
    finish();
    Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    i.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            | Intent.FLAG_ACTIVITY_CLEAR_TASK
    );
    context.startActivity(i);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_accessibility_permission_request);
    active = true;

    TextView tvGuild = findViewById(R.id.tvGuild);
    // The guide text has the app name substituted into its format string.
    tvGuild.setText(
        getString(
            R.string.message_accessibility_request_guild,
            getString(R.string.app_name)));

    findViewById(R.id.btnSettings).setOnClickListener(this::onSettingsClick);
    findViewById(R.id.tvCancel).setOnClickListener(this::onCancelClick);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    active = false;
  }
}
