/*
 * Shows a single exit button in a bottom sheet and reports the tap to a caller's listener. create
 * inflates the view, onFinishInflate binds btnExit and injects dependencies, and show stores the
 * listener and opens the sheet. A click dismisses that sheet and then calls the listener, so show
 * must run before the button can be pressed.
 */
package com.code.customeview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import appshell.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mellefen.tool.R;

public class BottomDialogExitConfirmation extends LinearLayout {

    @BindView(R.id.btnExit) Button btnExit;

    private BottomSheetDialog dialog;
    private ExitClickListener exitListener;

    public BottomDialogExitConfirmation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout's root must be this class, otherwise the cast throws.
     */
    public static BottomDialogExitConfirmation create(Activity activity) {
        return (BottomDialogExitConfirmation) activity.getLayoutInflater().inflate(
                R.layout.dialog_exit_confirmation, null);
    }

    /**
     * Shows this view in a new bottom sheet; its exit button closes the sheet, then calls listener.
     */
    public void show(ExitClickListener listener) {
        exitListener = listener;
        // A new sheet is made on every call and replaces the one held in dialog.
        dialog = new BottomSheetDialog(getContext());
        dialog.setContentView(this);
        dialog.show();
    }

    // dependency injection through the hosting activity's component
    private void register() {
        ((BaseActivity) getContext()).getActivityComponent().inject(this);
    }

    @OnClick(R.id.btnExit)
    void onExitClick(View v) {
        // dialog is set only by show, so this click handler depends on show having run first.
        dialog.dismiss();
        if (exitListener != null) {
            exitListener.onClick(v);
        }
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

    public interface ExitClickListener {
        void onClick(View v);
    }
}
