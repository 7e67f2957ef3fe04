/*
 * Connects PermissionRequestActivity's view fields and click handlers to the views found in
 * source, and reverses that in unbind. Each lookup fails with an exception when its view id is
 * missing or has the wrong type. Both clicks go through DebouncingOnClickListener, which
 * suppresses rapid repeat clicks. The two clickable views are kept so that unbind can detach their
 * listeners.
 */
package com.code.presentation.overlay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellefen.tool.R;

public class PermissionRequestActivity_ViewBinding implements Unbinder {
    private PermissionRequestActivity target;

    /**
     * These click-target views are kept only so that unbind can clear their listeners.
     */
    private View viewBtnRequest;
    private View viewTvCancel;

    public PermissionRequestActivity_ViewBinding(final PermissionRequestActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDesc'", TextView.class);
        target.tvGuild = Utils.findRequiredViewAsType(source, R.id.tvGuild, "field 'tvGuild'", TextView.class);
        // btnRequest serves as both a bound field and a click target, so it is looked up once,
        // cast for the field, and then given its listener.
        view = Utils.findRequiredView(source, R.id.btnRequest, "field 'btnRequest' and method 'request'");
        target.btnRequest = Utils.castView(view, R.id.btnRequest, "field 'btnRequest'", Button.class);
        viewBtnRequest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.request();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCancel, "method 'cancel'");
        viewTvCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        PermissionRequestActivity target = this.target;
        // Unbinding is allowed only once; a second call throws because target has already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvDesc = null;
        target.tvGuild = null;
        target.btnRequest = null;

        // Removing the listeners ensures the views no longer hold the activity through the click
        // callbacks.
        viewBtnRequest.setOnClickListener(null);
        viewBtnRequest = null;
        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
    }
}
