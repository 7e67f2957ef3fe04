/*
 * Ties BottomDialogExitConfirmation's btnExit field and its onExitClick handler to the view with
 * that id inside source. The constructor fails if the id is missing or is not a Button. Clicks
 * pass through a debouncing listener that swallows rapid repeats.
 */
package com.code.customeview;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.mellefen.tool.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BottomDialogExitConfirmation_ViewBinding implements Unbinder {
  private BottomDialogExitConfirmation target;

  private View exitView;

  public BottomDialogExitConfirmation_ViewBinding(final BottomDialogExitConfirmation target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnExit, "field 'btnExit' and method 'onExitClick'");
    target.btnExit = Utils.castView(view, R.id.btnExit, "field 'btnExit'", Button.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared on the first one.
    BottomDialogExitConfirmation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnExit = null;

    // Removing the listener stops a click after unbinding from reaching the cleared target.
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
