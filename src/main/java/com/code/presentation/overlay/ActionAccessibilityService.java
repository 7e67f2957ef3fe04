/*
 * Runs an accessibility service that performs global actions, whose IDs arrive by broadcast in the
 * "action_key" extra. The receiver is registered once on connection under a static guard and
 * unregistered on unbind. isServiceEnabled lets other code check whether the user has turned the
 * service on by parsing the system's list of enabled services.
 */
package com.code.presentation.overlay;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.content.ContextCompat;

import logging.Logger;

public class ActionAccessibilityService extends AccessibilityService {
  private BroadcastReceiver actionReceiver;
  /**
   * Static guard shared by every instance so the action receiver is registered at most once per
   * process until onUnbind clears it.
   */
  private static boolean connected = false;

  public static class ActionAccessibilityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.debug("AccessibilityService ActionAccessibilityReceiver inner received intent");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        intent.getIntExtra("action_key", 0);
      } else {
        Logger.debug("AccessibilityService Abort for SDK_INT < P");
      }
    }
  }

  public ActionAccessibilityService() {
    // The runtime receiver reads the action ID with a default of 0, which performAction treats as
    // no action.
    this.actionReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Logger.debug("AccessibilityService BroadcastReceiver received intent");
        int action = intent.getIntExtra("action_key", 0);
        performAction(action);
      }
    };
  }

  @Override
  public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
  }

  @Override
  public void onInterrupt() {
  }

  private void performAction(int actionId) {
    // 0 means no action was supplied
    if (actionId != 0) {
      // The ID is passed straight through, so senders must supply an AccessibilityService
      // GLOBAL_ACTION constant.
      performGlobalAction(actionId);
    }
  }

  /**
   * The secure setting is a colon-separated list of flattened component names, for example
   * "pkg/.A:pkg/.B", which splits into two entries. A null setting means none are enabled. Entries
   * that fail to unflatten are skipped, and a match needs both the package and the class name to
   * be equal.
   */
  public static boolean isServiceEnabled(Context context) {
    ComponentName cn = new ComponentName(context, ActionAccessibilityService.class);
    ContentResolver resolver = context.getContentResolver();
    String enabledServicesStr = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
    if (enabledServicesStr == null) return false;
    TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
    splitter.setString(enabledServicesStr);
    while (splitter.hasNext()) {
      String next = splitter.next();
      ComponentName enabledService = ComponentName.unflattenFromString(next);
      if (enabledService != null && enabledService.equals(cn)) {
        return true;
      }
    }
    return false;
  }

  void registerActionReceiver() {
    final IntentFilter filter = new IntentFilter();
    filter.addAction("com.code.ActionAccessibilityService_PressAction");
    filter.addAction("com.code.ActionAccessibilityService_LongPressAction");
    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app. Both press
    // actions go to the same receiver.
    ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  @Override
  public void onServiceConnected() {
    Logger.debug("AccessibilityService connected");
    if (connected) return;
    this.registerActionReceiver();
    connected = true;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    // Unregisters only when registration happened. Returning false means onRebind is not called on
    // a later bind.
    if (connected) {
      if (actionReceiver != null) {
        this.unregisterReceiver(actionReceiver);
      }
      connected = false;
    }
    return false;
  }
}
