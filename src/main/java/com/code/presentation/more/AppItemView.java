/*
 * Shows one App as a list row, with an icon, title, description, social line and action button.
 * onFinishInflate binds the views and builds the image options. bind then fills them for each
 * item, so bind must not run before inflation finishes.
 */
package com.code.presentation.more;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.code.domain.app.model.App;
import com.mellefen.tool.R;

import adapter.BindableView;
import imaging.ImageOptions;

public class AppItemView extends LinearLayout implements BindableView<App> {

    @BindView(R.id.ivIcon) ImageView ivIcon;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvDescription) TextView tvDescription;
    @BindView(R.id.tvSocialContext) TextView tvSocialContext;
    @BindView(R.id.btnCTA) Button btnCTA;

    private ImageOptions imageOptions;

    public AppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * position is not used here. A null cta falls back to the label Install Now. Glide loads
     * imageUrl into ivIcon, tied to this view's lifecycle.
     */
    @Override
    public void bind(App item, int position) {
        tvTitle.setText(item.name);
        tvDescription.setText(item.description);
        tvSocialContext.setText(item.socialContext);
        btnCTA.setText(item.cta != null ? item.cta : "Install Now");
        Glide.with(AppItemView.this)
                .load(item.imageUrl)
                .apply(imageOptions)
                .into(ivIcon);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Cropped loading, with the launcher icon shown while loading and on failure; built once
        // per view and reused on every bind.
        imageOptions = new ImageOptions()
                .crop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher);
    }
}
