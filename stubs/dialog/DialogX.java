// Stand-in for the promotion dialog library (not served): a header dialog built on an AlertDialog.
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import dialog.style.ProgressStyle;

/**
 * A dialog with a header (an image or a colour, carrying the icon or the title), a title, a
 * message, an optional custom view and up to three buttons. Every button closes the dialog after
 * its callback has run.
 */
public class DialogX {

    /**
     * Called when a button is tapped, with the dialog it belongs to.
     */
    public interface ButtonCallback {
        void onClick(DialogInterface dialog);
    }

    public static class Builder {
        private final Activity activity;
        private boolean cancelable = true;
        private boolean cancelableOutside = true;
        private boolean newBuilder;
        private String title;
        private String msg;
        private String positiveText;
        private String neutralText;
        private String negativeText;
        private ButtonCallback positiveCallback;
        private ButtonCallback neutralCallback;
        private ButtonCallback negativeCallback;
        private Drawable icon;
        private Drawable headerDrawable;
        private int headerColorRes;
        private ProgressStyle style = ProgressStyle.HEADER_WITH_ICON;
        private View customView;
        private int[] customPadding = new int[4];

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelableOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }

        /**
         * True builds the dialog with the Material alert builder, false with the AppCompat one.
         */
        public Builder withNewBuilder(boolean newBuilder) {
            this.newBuilder = newBuilder;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public Builder setNeutralText(String text) {
            this.neutralText = text;
            return this;
        }

        public Builder onNeutral(ButtonCallback callback) {
            this.neutralCallback = callback;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeText(@StringRes int textRes) {
            return setNegativeText(activity.getString(textRes));
        }

        public Builder onNegative(ButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        public Builder setIconDrawable(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setProgressStyle(ProgressStyle style) {
            this.style = style;
            return this;
        }

        /**
         * Header colour, used while no header drawable is set.
         */
        public Builder setProgressIndeterminateColor(@ColorRes int colorRes) {
            this.headerColorRes = colorRes;
            return this;
        }

        public Builder setCustomHeaderDrawable(Drawable drawable) {
            this.headerDrawable = drawable;
            return this;
        }

        /**
         * The view goes below the message, with the given padding in dp.
         */
        public Builder addCustomView(View view, int left, int top, int right, int bottom) {
            this.customView = view;
            this.customPadding = new int[] {left, top, right, bottom};
            return this;
        }

        public AlertDialog show() {
            AlertDialog.Builder builder = newBuilder
                    ? new MaterialAlertDialogBuilder(activity) : new AlertDialog.Builder(activity);
            builder.setCancelable(cancelable).setView(buildContent());
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (d, which) -> click(positiveCallback, d));
            }
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, (d, which) -> click(neutralCallback, d));
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (d, which) -> click(negativeCallback, d));
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelable && cancelableOutside);
            dialog.show();
            return dialog;
        }

        private static void click(ButtonCallback callback, DialogInterface dialog) {
            if (callback != null) {
                callback.onClick(dialog);
            }
        }

        private View buildContent() {
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);

            FrameLayout header = new FrameLayout(activity);
            ImageView background = new ImageView(activity);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (headerDrawable != null) {
                background.setImageDrawable(headerDrawable);
            } else if (headerColorRes != 0) {
                background.setImageDrawable(new ColorDrawable(ContextCompat.getColor(activity, headerColorRes)));
            }
            header.addView(background, new FrameLayout.LayoutParams(-1, -1));
            boolean titleInHeader = style == ProgressStyle.HEADER_WITH_TITLE && title != null;
            if (style == ProgressStyle.HEADER_WITH_ICON && icon != null) {
                ImageView iconView = new ImageView(activity);
                iconView.setImageDrawable(icon);
                header.addView(iconView, new FrameLayout.LayoutParams(dp(72), dp(72), Gravity.CENTER));
            } else if (titleInHeader) {
                TextView headerTitle = text(title, 22);
                headerTitle.setTextColor(Color.WHITE);
                headerTitle.setGravity(Gravity.CENTER);
                header.addView(headerTitle, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
            }
            content.addView(header, new LinearLayout.LayoutParams(-1, dp(128)));

            if (title != null && !titleInHeader) {
                content.addView(text(title, 20));
            }
            if (msg != null) {
                content.addView(text(msg, 16));
            }
            if (customView != null) {
                if (customView.getParent() != null) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                FrameLayout holder = new FrameLayout(activity);
                holder.setPadding(dp(customPadding[0]), dp(customPadding[1]), dp(customPadding[2]), dp(customPadding[3]));
                holder.addView(customView);
                content.addView(holder);
            }
            ScrollView scroll = new ScrollView(activity);
            scroll.addView(content);
            return scroll;
        }

        private TextView text(String value, int sp) {
            TextView view = new TextView(activity);
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setPadding(dp(24), dp(12), dp(24), 0);
            return view;
        }

        private int dp(int value) {
            return Math.round(value * activity.getResources().getDisplayMetrics().density);
        }
    }
}
