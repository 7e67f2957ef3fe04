// Stand-in for com.thebluealliance.spectrum.SpectrumPreferenceCompat (the served Spectrum build
// targets the old support preference library and cannot work with androidx.preference).
package com.thebluealliance.spectrum;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Colour preference: stores the picked colour as an int. The offered colours come from
 * android:entries (an array of colours), the default from android:defaultValue.
 */
public class SpectrumPreferenceCompat extends DialogPreference {
    private static final String DIALOG_TAG = "SpectrumPreferenceCompat.DIALOG";

    private final int[] colors;

    public SpectrumPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        int arrayId = a.getResourceId(0, 0);
        a.recycle();

        if (arrayId != 0) {
            TypedArray array = context.getResources().obtainTypedArray(arrayId);
            colors = new int[array.length()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = array.getColor(i, 0);
            }
            array.recycle();
        } else {
            colors = new int[0];
        }
    }

    public int[] getColors() {
        return colors;
    }

    public void setColor(int color) {
        persistInt(color);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getColor(index, 0);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setColor(getPersistedInt(defaultValue == null ? 0 : (Integer) defaultValue));
    }

    /**
     * Shows the colour dialog when the preference is a SpectrumPreferenceCompat; returns false
     * for any other preference so the caller falls back to its default dialog.
     */
    public static boolean onDisplayPreferenceDialog(Preference preference, PreferenceFragmentCompat target) {
        if (!(preference instanceof SpectrumPreferenceCompat)) {
            return false;
        }
        FragmentManager fragmentManager = target.getParentFragmentManager();
        if (fragmentManager.findFragmentByTag(DIALOG_TAG) == null) {
            SpectrumPreferenceDialogFragmentCompat dialog =
                    SpectrumPreferenceDialogFragmentCompat.newInstance(preference.getKey());
            dialog.setTargetFragment(target, 0);
            dialog.show(fragmentManager, DIALOG_TAG);
        }
        return true;
    }
}
