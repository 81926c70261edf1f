/*
 * Shows Bank rows in a RecyclerView, each with a check box, an image and a colored name that
 * switch between a selected and an unselected look. setBanks supplies the list, and the
 * RecyclerView callbacks hand off to createBankViewHolder and bindViewHolder, which inflate and
 * fill one row. Ticking a box writes the new state into the Bank object at the holder's current
 * position and then notifies the optional OnItemClickListener; the click handler itself does not
 * redraw the row's image or text color.
 */
package com.evmevik.b1s.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.adapter.model.Bank;

import java.util.ArrayList;

public class BankListAdapter
        extends RecyclerView.Adapter {
    /**
     * The list is kept by reference, so selection changes made by clicks land in the caller's own
     * Bank objects.
     */
    private ArrayList<Bank> banks;
    private OnItemClickListener listener;

    /**
     * The context argument is not stored.
     */
    public BankListAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    /**
     * Returns null when no list has been set; a position outside the list throws from
     * ArrayList.get.
     */
    private Bank getBank(int position) {
        return banks == null ? null : banks.get(position);
    }

    public void setBanks(ArrayList<Bank> banks) {
        this.banks = banks;
        // Makes RecyclerView rebind every visible row against the new list.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BankViewHolder instances.
        bindViewHolder((BankViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBankViewHolder(parent, viewType);
    }

    public static class BankViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public CheckBox checkBox;

        public BankViewHolder(View itemView) {
            super(itemView);
            // The three child views are looked up once per holder, so binding does not search the
            // layout again.
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the Bank's selection flag has already been updated, with the row's adapter
     * position and the clicked check box.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public BankViewHolder createBankViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_regist_bank, parent, false);
        return new BankViewHolder(v);
    }

    public void bindViewHolder(final BankViewHolder holder, int position) {
        try {
            // Keeps RecyclerView from putting this holder's view back in the pool for reuse at
            // another position.
            holder.setIsRecyclable(false);
            Bank bank = getBank(position);

            // The check box, image and text color all read the same getIsSelected flag, so they
            // agree after each bind.
            holder.checkBox.setChecked(bank.getIsSelected());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is ignored when the row has no position or the position is past the
                    // end of the list, for example after the list has shrunk.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION
                            || (banks != null && banks.size() <= holder.getAdapterPosition())) {
                        return;
                    }
                    // Storing the box's new state in the list means a later rebind shows the same
                    // selection.
                    banks.get(holder.getAdapterPosition()).setIsSelected(((CheckBox) v).isChecked());
                    if (listener != null) {
                        listener.onItemClick(holder.getAdapterPosition(), v);
                    }
                }
            });

            // For example, a selected bank gets getImageSel and getTextColorSel, and an unselected
            // one gets getImageNor and getTextColorNor.
            holder.imageView.setImageDrawable(bank.getIsSelected() ? bank.getImageSel() : bank.getImageNor());
            holder.textView.setTextColor(bank.getIsSelected() ? bank.getTextColorSel() : bank.getTextColorNor());
            holder.textView.setText(bank.getName());
        } catch (Exception ex) {

        }
    }
}
