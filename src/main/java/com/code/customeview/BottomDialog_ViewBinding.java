/*
 * Fills BottomDialog's tvMessage and btnContainer from the views with those ids in source. It
 * throws if either view is missing or has the wrong type. unbind sets both fields back to null.
 */
package com.code.customeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mellefen.tool.R;

import butterknife.internal.Utils;

public class BottomDialog_ViewBinding implements Unbinder {
  private BottomDialog target;

  public BottomDialog_ViewBinding(BottomDialog target, View source) {
    this.target = target;

    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.btnContainer = Utils.findRequiredViewAsType(source, R.id.btnContainer, "field 'btnContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BottomDialog target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.btnContainer = null;
  }
}
