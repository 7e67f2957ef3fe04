/*
 * Assigns MenuItemView's five view fields, including the nested RecyclerView, from the views with
 * matching ids inside source. Each lookup throws if the id is missing or the view has the wrong
 * type, so the row layout must contain all five.
 */
package com.code.presentation.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.mellefen.tool.R;

import butterknife.internal.Utils;

public class MenuItemView_ViewBinding implements Unbinder {
  private MenuItemView target;

  public MenuItemView_ViewBinding(MenuItemView target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tvSummary, "field 'tvSummary'", TextView.class);
    target.tvExtra = Utils.findRequiredViewAsType(source, R.id.tvExtra, "field 'tvExtra'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MenuItemView target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the row's fields are null, and a later bind or setupAppList call would throw.
    target.tvTitle = null;
    target.tvSummary = null;
    target.tvExtra = null;
    target.ivIcon = null;
    target.recyclerView = null;
  }
}
