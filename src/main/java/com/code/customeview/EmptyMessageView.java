/*
 * A scrollable holder for one empty-state message. onFinishInflate binds tvEmptyMessage and then
 * injects dependencies through the hosting activity, and setMessage writes the text.
 */
package com.code.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import appshell.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellefen.tool.R;

public class EmptyMessageView extends NestedScrollView {

    @BindView(R.id.tvEmptyMessage) TextView tvEmptyMessage;

    public EmptyMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // dependency injection through the hosting activity's component
    private void register() {
        ((BaseActivity) getContext()).getActivityComponent().inject(this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setMessage(String text) {
        // The guard makes setMessage do nothing instead of throwing when the view was not
        // inflated.
        if (tvEmptyMessage != null) {
            tvEmptyMessage.setText(text);
        }
    }
}
