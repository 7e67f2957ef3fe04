// Stand-in for com.tylersuehr.chips.Chip of the chips-input-layout library (not served here).
package com.tylersuehr.chips;

import android.graphics.drawable.Drawable;

/**
 * One item a ChipsInputLayout offers or holds as selected. A filterable chip goes back to the
 * offered list when it is removed from the selection.
 */
public abstract class Chip {
    private boolean filterable;

    public abstract String getTitle();

    public abstract Drawable getAvatarDrawable();

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }
}
