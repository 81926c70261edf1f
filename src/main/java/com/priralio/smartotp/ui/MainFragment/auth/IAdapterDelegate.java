/*
 * A per-type handler that mirrors RecyclerView.Adapter callbacks, adding a Context and the bound
 * item; T is the holder type it creates and T1 the item type it binds.
 */
package com.priralio.smartotp.ui.MainFragment.auth;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface IAdapterDelegate<T extends RecyclerView.ViewHolder, T1> {
    @NonNull
    T onCreateViewHolder(Context context, @NonNull ViewGroup viewGroup, int mResId);

    void onBindViewHolder(Context context, @NonNull T holder, T1 item, int position);

    /**
     * Payload variant for partial rebinds, matching RecyclerView's onBindViewHolder overload with
     * payloads.
     */
    void onBindViewHolder(Context context, @NonNull T holder, T1 item, int position, @NonNull List<Object> payloads);

    void onScrollStateChanged(Context context, T holder, T1 item, int newState);

    void onViewAttachedToWindow(@NonNull T holder);

    void onViewDetachedFromWindow(@NonNull T holder);

    void onViewRecycled(@NonNull T holder);
}
