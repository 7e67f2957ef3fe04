/*
 * Binds the RecyclerView with ID rvList from the inflated view into the fragment and clears that
 * reference again on unbind.
 */
package com.code.presentation.more;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.mellefen.tool.R;

import butterknife.internal.Utils;

public class MoreTabFragment_ViewBinding implements Unbinder {
  private MoreTabFragment target;

  public MoreTabFragment_ViewBinding(MoreTabFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws when the view is missing or has another type,
    // so a layout without rvList fails here at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The null check makes a second unbind call a no-op.
    if (target != null) {
      target.recyclerView = null;
      target = null;
    }
  }
}
