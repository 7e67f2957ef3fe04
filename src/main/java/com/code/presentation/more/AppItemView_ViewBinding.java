/*
 * Assigns AppItemView's five view fields from the views with matching ids in source. Each lookup
 * throws if the id is missing or the view has the wrong type, so the row layout must contain all
 * five. unbind sets the fields back to null.
 */
package com.code.presentation.more;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mellefen.tool.R;

import butterknife.internal.Utils;

public class AppItemView_ViewBinding implements Unbinder {
  private AppItemView target;

  public AppItemView_ViewBinding(AppItemView target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvSocialContext = Utils.findRequiredViewAsType(source, R.id.tvSocialContext, "field 'tvSocialContext'", TextView.class);
    target.btnCTA = Utils.findRequiredViewAsType(source, R.id.btnCTA, "field 'btnCTA'", Button.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppItemView target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the view's fields are null, so calling bind again would throw.
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvSocialContext = null;
    target.btnCTA = null;
    target.ivIcon = null;
  }
}
