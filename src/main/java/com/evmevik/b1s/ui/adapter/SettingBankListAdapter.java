/*
 * Drives a bank settings list where getItemViewType turns each entry into a number from 0 to 6.
 * Non-null banks become a registered row with an auto toggle and a delete button, or an
 * unregistered row with a check box. Null entries past index 0 take one of four footer layouts,
 * chosen by noneRegistered and hasUnsetBank over the whole list. createSettingBankViewHolder maps
 * each number to a layout and holder class, and bindViewHolder fills the row and attaches click
 * handlers. Every click reaches one OnSettingClickListener, and notifyNullItemsChanged lets the
 * footers pick their layout again after flags change.
 */
package com.evmevik.b1s.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevik.b1s.R;
import com.evmevik.b1s.ui.adapter.model.SettingBank;
import com.evmevik.b1s.ui.base.BaseViewHolder;
import com.evmevik.b1s.utils.LogUtils;

import java.util.ArrayList;

public class SettingBankListAdapter
        extends RecyclerView.Adapter {
    /**
     * Held by reference, so setIsSet calls made by click handlers change the caller's SettingBank
     * objects.
     */
    private ArrayList<SettingBank> settingBanks;
    private OnSettingClickListener listener;

    /**
     * The context argument is not stored.
     */
    public SettingBankListAdapter(Context context) {
    }

    public void setSettingBanks(ArrayList<SettingBank> mData) {
        this.settingBanks = mData;
        // The size is read after the assignment, so mData must be non-null.
        LogUtils.log("notifyDataSetChanged mDataList.size()" + settingBanks.size());
        notifyDataSetChanged();
    }

    /**
     * True when at least one non-null entry is neither set nor registered; null entries and a null
     * list give false. For example, entries {registered, set} and {not registered, not set} give
     * true because of the second. The loop does not stop early, so each call scans the whole list.
     */
    public boolean hasUnsetBank() {
        boolean hasUnsetBank = false;
        if (settingBanks != null) {
            for (SettingBank settingBank : settingBanks) {
                if (settingBank != null) {
                    if (!settingBank.getIsSet() && !settingBank.getIsReg()) {
                        hasUnsetBank = true;
                    }
                }
            }
        }
        return hasUnsetBank;
    }

    @Override
    public int getItemCount() {
        return settingBanks.size();
    }

    @Override
    public int getItemViewType(int position) {
        SettingBank settingBank = settingBanks.get(position);

        // Null entries are the top header (position 0) and the bottom "check all" row
        if (settingBank == null) {
            if (position == 0) {
                return 0;
            } else {
                // Worked cases: no registered bank with an unset one gives 2, no registered bank
                // and none unset gives 6, some registered with an unset one gives 1, some
                // registered and none unset gives 5.
                if (noneRegistered()) {
                    if (hasUnsetBank()) {
                        return 2;
                    } else {
                        return 6;
                    }
                } else {
                    if (hasUnsetBank()) {
                        return 1;
                    } else {
                        return 5;
                    }
                }
            }
        } else {
            // Non-null entries split only on getIsReg; getIsSet does not change the type.
            if (settingBank.getIsReg()) {
                return 3;
            } else {
                return 4;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders made for the seven known view types all extend BaseViewHolder, so the cast holds
        // for them.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSettingBankViewHolder(parent, viewType);
    }

    /**
     * True when no non-null entry is registered, including a null list or one holding only nulls.
     */
    public boolean noneRegistered() {
        boolean hasRegistered = false;
        if (settingBanks != null) {
            for (SettingBank settingBank : settingBanks) {
                if (settingBank != null) {
                    if (settingBank.getIsReg()) {
                        hasRegistered = true;
                    }
                }
            }
        }
        return !hasRegistered;
    }

    private SettingBank getSettingBank(int position) {
        // Returns null for a null list or a null entry; a position outside the list throws from
        // ArrayList.get.
        return settingBanks == null ? null : settingBanks.get(position);
    }

    /**
     * Rebinds every null entry after index 0, so getItemViewType runs again for the footers and
     * they can move among types 1, 2, 5 and 6 after set or registered flags change. Non-null rows
     * are not refreshed.
     */
    public void notifyNullItemsChanged() {
        if (settingBanks != null) {
            for (int i = 0; i < settingBanks.size(); i++) {
                // Index 0 is skipped because its type is fixed at 0 whatever the flags are.
                if (i == 0) {
                    continue;
                }

                SettingBank settingBank = settingBanks.get(i);
                if (settingBank == null) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * The header has no bound views; binding does nothing for type 0.
     */
    public static class TopViewHolder extends BaseViewHolder {
        public TopViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared by the four footer types, so each of their layouts needs a view with the
     * setting_not_reg_check_all id for binding to attach a listener.
     */
    public static class CheckAllViewHolder extends BaseViewHolder {
        public TextView checkAllView;

        public CheckAllViewHolder(View itemView) {
            super(itemView);
            checkAllView = (TextView) itemView.findViewById(R.id.setting_not_reg_check_all);
        }
    }

    public static class NotRegBankViewHolder extends BaseViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView textView;

        public NotRegBankViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            nameView = (TextView) itemView.findViewById(R.id.name_view);
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }

    public static class RegBankViewHolder extends BaseViewHolder {
        public TextView nameView;
        public ToggleButton autoToggle;
        public LinearLayout deleteButton;

        public RegBankViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_view);
            autoToggle = (ToggleButton) itemView.findViewById(R.id.bank_auto_btn);
            deleteButton = (LinearLayout) itemView.findViewById(R.id.bank_delete_btn);
        }
    }

    public void setOnSettingClickListener(OnSettingClickListener listener) {
        this.listener = listener;
    }

    /**
     * code is null when the clicked row's entry is null, as for footers; isAllSet carries
     * hasUnsetBank() computed at click time, after any state change the handler made.
     */
    public interface OnSettingClickListener {
        void onSettingClick(int position, String code, View view, boolean isAllSet);
    }

    /**
     * Type 0 maps to the header, 3 to a registered row, 4 to an unregistered row, and 1, 2, 5 and
     * 6 to four footer layouts that all use CheckAllViewHolder. Any other number returns null.
     */
    public BaseViewHolder createSettingBankViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_setting_bank_reg_top, parent, false);
                return new TopViewHolder(v);
            }
            case 1: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_setting_bank_reg_bottom, parent, false);
                return new CheckAllViewHolder(v);
            }
            case 2: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_setting_bank_reg_bottom_empty, parent, false);
                return new CheckAllViewHolder(v);
            }
            case 3: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_setting_bank, parent, false);
                return new RegBankViewHolder(v);
            }
            case 4: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_setting_bank_not_reg, parent, false);
                return new NotRegBankViewHolder(v);
            }
            case 5: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_setting_bank_reg_bottom_cancel, parent, false);
                return new CheckAllViewHolder(v);
            }
            case 6: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_setting_bank_reg_bottom_empty_cancel, parent, false);
                return new CheckAllViewHolder(v);
            }
            default:
                return null;
        }
    }

    public void bindViewHolder(final BaseViewHolder holder, int position) {
        LogUtils.log(holder.getAdapterPosition() + "onBindViewHolder position : " + position);
        // Keeps RecyclerView from putting this holder's view back in the pool for reuse at another
        // position.
        holder.setIsRecyclable(false);
        // The type is recomputed from the current list here, and the casts below rely on it
        // matching the type this holder was created for.
        switch (getItemViewType(position)) {
            case 0:
                break;
            case 1:
            case 2:
            case 5:
            case 6:
                CheckAllViewHolder checkAllViewHolder = (CheckAllViewHolder) holder;
                checkAllViewHolder.checkAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state is stored only when the clicked view is a CheckBox; any
                        // other view just reaches the listener.
                        if (v instanceof CheckBox) {
                            settingBanks.get(holder.getAdapterPosition()).setIsSet(((CheckBox) v).isChecked());
                        }

                        if (listener != null) {
                            // Position and code are read when the click happens, so they follow
                            // later list changes.
                            listener.onSettingClick(holder.getAdapterPosition()
                                    , settingBanks.get(holder.getAdapterPosition()) == null
                                            ? null : settingBanks.get(holder.getAdapterPosition()).getCode()
                                    , v
                                    , hasUnsetBank());
                        }
                    }
                });
                break;
            case 3: {
                SettingBank settingBank = getSettingBank(position);

                RegBankViewHolder subViewHolder = (RegBankViewHolder) holder;
                // settingBank is non-null here because type 3 is chosen only for non-null
                // registered entries.
                subViewHolder.nameView.setText(settingBank.getName());

                // ToggleButton does not extend CheckBox, so its handler does not write the new
                // state back into the entry; the listener receives the toggle view itself.
                subViewHolder.autoToggle.setChecked(settingBank.getIsSet());
                subViewHolder.autoToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckBox) {
                            settingBanks.get(holder.getAdapterPosition()).setIsSet(((CheckBox) v).isChecked());
                        }

                        if (listener != null) {
                            listener.onSettingClick(holder.getAdapterPosition()
                                    , settingBanks.get(holder.getAdapterPosition()) == null
                                            ? null : settingBanks.get(holder.getAdapterPosition()).getCode()
                                    , v
                                    , hasUnsetBank());
                        }
                    }
                });

                // The delete button is a LinearLayout, so the click leaves the entry unchanged and
                // the listener gets only this view to tell it apart from a toggle tap.
                subViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckBox) {
                            settingBanks.get(holder.getAdapterPosition()).setIsSet(((CheckBox) v).isChecked());
                        }

                        if (listener != null) {
                            listener.onSettingClick(holder.getAdapterPosition()
                                    , settingBanks.get(holder.getAdapterPosition()) == null
                                            ? null : settingBanks.get(holder.getAdapterPosition()).getCode()
                                    , v
                                    , hasUnsetBank());
                        }
                    }
                });
                break;
            }
            case 4: {
                SettingBank settingBank = getSettingBank(position);

                NotRegBankViewHolder subViewHolder = (NotRegBankViewHolder) holder;
                // Here the clicked view is a CheckBox, so the handler stores the new state before
                // the listener runs, and the hasUnsetBank value it passes already reflects that
                // change.
                subViewHolder.checkBox.setChecked(settingBank.getIsSet());
                subViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckBox) {
                            settingBanks.get(holder.getAdapterPosition()).setIsSet(((CheckBox) v).isChecked());
                        }

                        if (listener != null) {
                            listener.onSettingClick(holder.getAdapterPosition()
                                    , settingBanks.get(holder.getAdapterPosition()) == null
                                            ? null : settingBanks.get(holder.getAdapterPosition()).getCode()
                                    , v
                                    , hasUnsetBank());
                        }
                    }
                });

                subViewHolder.nameView.setText(settingBank.getName());
                // Taps on the text report through the same listener with the text view, so the
                // listener can tell them apart from taps on the box.
                subViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckBox) {
                            settingBanks.get(holder.getAdapterPosition()).setIsSet(((CheckBox) v).isChecked());
                        }

                        if (listener != null) {
                            listener.onSettingClick(holder.getAdapterPosition()
                                    , settingBanks.get(holder.getAdapterPosition()) == null
                                            ? null : settingBanks.get(holder.getAdapterPosition()).getCode()
                                    , v
                                    , hasUnsetBank());
                        }
                    }
                });
                break;
            }
        }
    }
}
