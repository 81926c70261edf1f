/*
 * Abstract base for the SDK's RecyclerView view holders; it adds nothing beyond the itemView
 * constructor.
 */
package com.evmevik.b1s.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
