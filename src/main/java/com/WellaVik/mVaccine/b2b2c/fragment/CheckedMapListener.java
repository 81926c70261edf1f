/*
 * Writes a check box's state into a map passed in by the caller. Because the map is held by
 * reference, the caller sees each change as soon as the box is toggled.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

import com.WellaVik.mVaccine.b2b2c.util.ResourceKeys;

import java.util.Map;

final class CheckedMapListener implements CompoundButton.OnCheckedChangeListener {
    final ResultListAdapter adapter;

    final Map checkedMap;

    CheckedMapListener(final ResultListAdapter adapter, final Map checkedMap) {
        super();
        this.adapter = adapter;
        this.checkedMap = checkedMap;
    }

    @Override
    public void onCheckedChanged(final CompoundButton checkBox, final boolean isChecked) {
        // The stored value depends only on isChecked, and the unchecked value comes from a
        // ResourceKeys lookup.
        final String checkedValue = isChecked ? "" : ResourceKeys.lookupKey("");
        this.checkedMap.put(ResourceKeys.lookupKey(""), checkedValue);
    }
}
