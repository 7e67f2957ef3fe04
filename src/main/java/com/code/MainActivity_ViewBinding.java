/*
 * Binds MainActivity's four view fields to views found by id under a given root, and clears them
 * again on unbind. The constructor looks up each id with ButterKnife's findRequiredViewAsType,
 * which fails when a view is missing or has another type, so the layout must contain all four.
 */
package com.code;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.code.ads.BannerAdContainerView;
import com.google.android.material.tabs.TabLayout;
import com.mellefen.tool.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.btnTurnOff = Utils.findRequiredViewAsType(source, R.id.btnTurnOff, "field 'btnTurnOff'", Button.class);
        target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainerView'", BannerAdContainerView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws because the first one cleared target; the view fields are nulled
        // only after the binding has let go of the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.btnTurnOff = null;
        target.adContainerView = null;
    }
}
