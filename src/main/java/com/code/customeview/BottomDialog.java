/*
 * Builds a bottom sheet whose content is this view: a message above a column of buttons. Callers
 * get an instance from create, chain setMessage and addButton, then call show or showDialog.
 * showDialog stores the new sheet in dialog, and button clicks and the back key later dismiss that
 * sheet.
 */
package com.code.customeview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mellefen.tool.R;

public class BottomDialog extends LinearLayout {

    /**
     * Both views are bound in onFinishInflate, so they stay null, and setMessage or addButton
     * would throw, on an instance that was not built by inflation.
     */
    @BindView(R.id.tvMessage) TextView tvMessage;
    @BindView(R.id.btnContainer) ViewGroup btnContainer;

    private BottomSheetDialog dialog;

    public BottomDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout's root element must be this class or the cast fails; inflating with no parent
     * leaves the view detached so showDialog can give it to the sheet.
     */
    public static BottomDialog create(Activity activity) {
        return (BottomDialog) activity.getLayoutInflater().inflate(
                R.layout.dialog_bottom_layout, null);
    }

    /**
     * The caller's listener runs before the dismiss, while the sheet is still open; dialog is null
     * only before any showDialog call has created a sheet.
     */
    private void onButtonClick(ButtonClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns true for every key, so the sheet consumes all key events; back dismisses through the
     * dialog field even when showDialog was called with cancelable false.
     */
    private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.dismiss();
        }
        return true;
    }

    /**
     * id is a string resource used as the label; each call appends one more button in call order,
     * and the inflate uses this view only for layout params because attachToRoot is false.
     */
    public BottomDialog addButton(int id, ButtonClickListener listener) {
        Button btn = (Button) LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_bottom_button, this, false);
        btn.setText(id);
        btn.setOnClickListener(v -> BottomDialog.this.onButtonClick(listener, v));
        btnContainer.addView(btn);
        return this;
    }

    public BottomDialog setMessage(int message) {
        tvMessage.setText(message);
        return this;
    }

    public BottomDialog show() {
        return showDialog(true, null);
    }

    public BottomDialog showDialog(boolean cancelable, DialogInterface.OnDismissListener listener) {
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return BottomDialog.this;
        }

        // Each call builds a fresh sheet and overwrites dialog, so later clicks and back presses
        // act on the newest sheet.
        dialog = new BottomSheetDialog(getContext());
        dialog.setCancelable(cancelable);
        if (dialog.getWindow() != null && !cancelable) {
            // the sheet's window does not take input focus
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            return BottomDialog.this.handleBackKey(dialog, keyCode, event);
        });
        dialog.setContentView(BottomDialog.this);
        dialog.setOnDismissListener(listener);
        dialog.show();
        // Forcing STATE_EXPANDED after show opens the sheet at full height instead of a partial
        // peek.
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public interface ButtonClickListener {
        void onClick(View v);
    }
}
