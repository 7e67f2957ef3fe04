// Stand-in for com.mcsoft.multiapppicker (MultiAppPicker library, not served here).
package com.mcsoft.multiapppicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import apppicker.ApplicationMetaInfo;

/**
 * Opens AppPickerActivity for a result and reads the picked apps back from the result intent.
 */
public final class MultiAppPicker {
    static final String EXTRA_THEME = "multiapppicker.theme";
    static final String EXTRA_SINGLE = "multiapppicker.single";
    static final String EXTRA_RESULT = "multiapppicker.result";

    private MultiAppPicker() {
    }

    /**
     * The picked apps, or an empty list when there is no result.
     */
    @SuppressWarnings("unchecked")
    public static List<ApplicationMetaInfo> obtainResult(Intent data) {
        Object result = data == null ? null : data.getSerializableExtra(EXTRA_RESULT);
        return result != null ? (List<ApplicationMetaInfo>) result : new ArrayList<>();
    }

    public static class Builder {
        private final Fragment fragment;
        private int theme;
        private boolean selectOnlyOne;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setSelectOnlyOneItem(boolean selectOnlyOne) {
            this.selectOnlyOne = selectOnlyOne;
            return this;
        }

        /**
         * The result comes back to the fragment's onActivityResult with this request code.
         */
        public void showPickerForResult(int requestCode) {
            Intent intent = new Intent(fragment.requireContext(), AppPickerActivity.class);
            intent.putExtra(EXTRA_THEME, theme);
            intent.putExtra(EXTRA_SINGLE, selectOnlyOne);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
