// Stand-in for com.tylersuehr.chips.ChipsInputLayout of the chips-input-layout library (not served here).
package com.tylersuehr.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the selected chips (tap the close icon to remove one) above the chips still offered (tap
 * one to select it).
 */
public class ChipsInputLayout extends LinearLayout {
    private final List<Chip> selected = new ArrayList<>();
    private final List<Chip> filterable = new ArrayList<>();
    private final ChipGroup selectedGroup;
    private final ChipGroup filterGroup;

    /**
     * Only two chip groups are added, with no text field, so every offered chip is always shown
     * rather than being filtered by typed text as in the library; the library's own attributes in
     * attrs are not read either.
     */
    public ChipsInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selectedGroup = new ChipGroup(context);
        filterGroup = new ChipGroup(context);
        addView(selectedGroup);
        addView(filterGroup);
    }

    /**
     * Sets the chips offered for selection; each is marked filterable.
     */
    public void setFilterableChipList(List<? extends Chip> chips) {
        filterable.clear();
        for (Chip chip : chips) {
            chip.setFilterable(true);
            filterable.add(chip);
        }
        render();
    }

    public void setSelectedChipList(List<? extends Chip> chips) {
        selected.clear();
        selected.addAll(chips);
        filterable.removeAll(chips);
        render();
    }

    public List<Chip> getSelectedChips() {
        return Collections.unmodifiableList(selected);
    }

    private void select(Chip chip) {
        filterable.remove(chip);
        selected.add(chip);
        render();
    }

    private void unselect(Chip chip) {
        selected.remove(chip);
        if (chip.isFilterable()) {
            filterable.add(chip);
        }
        render();
    }

    private void render() {
        selectedGroup.removeAllViews();
        for (Chip chip : selected) {
            com.google.android.material.chip.Chip view = chipView(chip);
            view.setCloseIconVisible(true);
            view.setOnCloseIconClickListener(v -> unselect(chip));
            selectedGroup.addView(view);
        }
        filterGroup.removeAllViews();
        for (Chip chip : filterable) {
            com.google.android.material.chip.Chip view = chipView(chip);
            view.setOnClickListener(v -> select(chip));
            filterGroup.addView(view);
        }
    }

    private com.google.android.material.chip.Chip chipView(Chip chip) {
        com.google.android.material.chip.Chip view = new com.google.android.material.chip.Chip(getContext());
        view.setText(chip.getTitle());
        view.setChipIcon(chip.getAvatarDrawable());
        return view;
    }
}
