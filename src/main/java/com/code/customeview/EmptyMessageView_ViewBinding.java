/*
 * Sets EmptyMessageView's tvEmptyMessage to the view with that id in source, and throws if it is
 * absent or not a TextView. unbind clears it again.
 */
package com.code.customeview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mellefen.tool.R;

import butterknife.internal.Utils;

public class EmptyMessageView_ViewBinding implements Unbinder {
  private EmptyMessageView target;

  public EmptyMessageView_ViewBinding(EmptyMessageView target, View source) {
    this.target = target;

    target.tvEmptyMessage = Utils.findRequiredViewAsType(source, R.id.tvEmptyMessage, "field 'tvEmptyMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    EmptyMessageView target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmptyMessage = null;
  }
}
