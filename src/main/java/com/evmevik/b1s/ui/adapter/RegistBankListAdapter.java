/*
 * Shows RegistBank entries in a RecyclerView as rows with a name, a colored sub-label and a
 * divider line. setBanks replaces the list, and the RecyclerView callbacks hand off to
 * createRegistBankViewHolder and bindViewHolder. Tapping the sub-label reports the bank's
 * position, code and current checked flag to an OnBankCheckListener; the adapter never changes
 * that flag itself.
 */
package com.evmevik.b1s.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.adapter.model.RegistBank;
import com.evmevik.b1s.utils.LogUtils;

import java.util.ArrayList;

public class RegistBankListAdapter
        extends RecyclerView.Adapter {
    /**
     * Held by reference; rows read the caller's RegistBank objects directly.
     */
    private ArrayList<RegistBank> banks;
    private OnBankCheckListener listener;

    /**
     * The context argument is not stored.
     */
    public RegistBankListAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while no list is set, so the adapter can be attached before setBanks
        // is called.
        return banks == null ? 0 : banks.size();
    }

    private RegistBank getBank(int position) {
        // Returns null when no list has been set; a position outside the list throws from
        // ArrayList.get.
        return banks == null ? null : banks.get(position);
    }

    public void setBanks(ArrayList<RegistBank> banks) {
        // The argument must be non-null, since its size is read for the log line before it is
        // stored.
        LogUtils.log("RegistBankListAdapter" + banks.size());
        this.banks = banks;
        notifyDataSetChanged();
    }

    public void setOnBankCheckListener(OnBankCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RegistBankViewHolder
        // instances.
        bindViewHolder((RegistBankViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRegistBankViewHolder(parent, viewType);
    }

    public static class RegistBankViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView subTextView;
        public View lineView;

        public RegistBankViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_view);
            subTextView = (TextView) itemView.findViewById(R.id.sub_text_view);
            // lineView is used only for its visibility, so it is kept as a plain View.
            lineView = itemView.findViewById(R.id.line_view);
        }
    }

    public interface OnBankCheckListener {
        /**
         * isChecked is the flag already stored in the RegistBank, read rather than toggled;
         * position is the holder's adapter position at click time.
         */
        void onBankChecked(int position, String bankCode, boolean isChecked);
    }

    public RegistBankViewHolder createRegistBankViewHolder(ViewGroup parent, int viewType) {
        LogUtils.log("onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_regist_account, parent, false);
        return new RegistBankViewHolder(v);
    }

    public void bindViewHolder(final RegistBankViewHolder holder, int position) {
        LogUtils.log("onBindViewHolder" + holder.getAdapterPosition());

        // The row is looked up by the position argument, not by the holder's current adapter
        // position.
        RegistBank bank = getBank(position);
        // A null result, either from no list or from a null entry, clears both texts and shows the
        // divider; the sub-label's earlier color and click listener are left as they were.
        if (bank == null) {
            holder.textView.setText(null);
            holder.subTextView.setText(null);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setText(bank.getName());
            holder.subTextView.setTextColor(bank.getColor());
            holder.subTextView.setText(bank.getSubName());
            // Each bind replaces the sub-label's previous listener.
            holder.subTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The NO_POSITION test must come before getBank, because get(-1) on the list
                    // would throw; a null entry also skips the call.
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                            && getBank(holder.getAdapterPosition()) != null) {
                        listener.onBankChecked(holder.getAdapterPosition(),
                                getBank(holder.getAdapterPosition()).getCode(),
                                getBank(holder.getAdapterPosition()).getIsChecked());
                    }
                }
            });
            // The divider shows only on empty rows and is hidden on rows that have a bank.
            holder.lineView.setVisibility(View.GONE);
        }
    }
}
