// Stand-in for the Spectrum library's colour dialog of SpectrumPreferenceCompat.
package com.thebluealliance.spectrum;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the preference's colours as swatches; tapping one stores it and closes the dialog.
 */
public class SpectrumPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {
    private int pickedColor;

    public static SpectrumPreferenceDialogFragmentCompat newInstance(String key) {
        SpectrumPreferenceDialogFragmentCompat fragment = new SpectrumPreferenceDialogFragmentCompat();
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        final int[] colors = ((SpectrumPreferenceCompat) getPreference()).getColors();
        List<String> names = new ArrayList<>();
        for (int c : colors) {
            names.add(String.format("#%06X", c & 0xFFFFFF));
        }
        // Shows the colours as a plain list of rows tinted with each colour and labelled with its
        // hex RGB code, with alpha dropped; the Spectrum library draws them as a SpectrumPalette
        // of round swatches instead.
        builder.setAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, names) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setBackgroundColor(colors[position]);
                return view;
            }
        }, (dialog, which) -> {
            pickedColor = colors[which];
            onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        });
        builder.setPositiveButton(null, null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        SpectrumPreferenceCompat preference = (SpectrumPreferenceCompat) getPreference();
        if (positiveResult && preference.callChangeListener(pickedColor)) {
            preference.setColor(pickedColor);
        }
    }
}
