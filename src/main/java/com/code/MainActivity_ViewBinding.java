package com.code;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import binding.ViewLookup;

import butterknife.Unbinder;

import com.code.ads.BannerAdContainerView;
import com.google.android.material.tabs.TabLayout;
import com.mellefen.tool.R;

/**
 * Assigns the annotated views of MainActivity. This works only because those fields are
 * package-private and this class is in the same package.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Each field is looked up by its layout id. The layout must contain all four views with the
     * matching types.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.tabLayout = ViewLookup.findViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = ViewLookup.findViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.btnTurnOff = ViewLookup.findViewAsType(source, R.id.btnTurnOff, "field 'btnTurnOff'", Button.class);
        target.adContainerView = ViewLookup.findViewAsType(source, R.id.adContainer, "field 'adContainerView'", BannerAdContainerView.class);
    }
}
