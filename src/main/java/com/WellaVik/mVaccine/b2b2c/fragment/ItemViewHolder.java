/*
 * Holds the views of one result row for ResultListAdapter. The view fields are public, start out
 * null and are filled in by whoever builds the row.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CheckBox;
import android.widget.TextView;

final class ItemViewHolder {
    final ResultListAdapter adapter;

    public TextView detailView;

    public CheckBox checkBox;

    public TextView nameView;

    ItemViewHolder(final ResultListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
