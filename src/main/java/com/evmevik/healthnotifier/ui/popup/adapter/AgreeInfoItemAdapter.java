/*
 * Backs a list of term rows, each a checkbox labelled with the term and whether it is required or
 * optional, plus a button that opens the term's URL in WebActivity through the contract. Every
 * checkbox click writes the new state into the shared TermInfo, then tells the contract whether
 * all terms are checked and whether all required ones are; the contract uses these for the
 * check-all control and the confirm button. setTerms and setAllChecked change data without
 * notifying the list, so rows refresh only when the list is next redrawn.
 */
package com.evmevik.healthnotifier.ui.popup.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.network.model.response.ScrappingInfoResponse.TermInfo;
import com.evmevik.healthnotifier.ui.popup.TermsPopupContract;
import com.evmevik.healthnotifier.ui.screen.web.WebActivity;

import java.util.ArrayList;

public class AgreeInfoItemAdapter extends BaseAdapter {

    private final TermsPopupContract contract;
    /**
     * The adapter keeps its own list, and setTerms copies references into it, so the TermInfo
     * objects are shared with the caller and checkbox clicks change them.
     */
    private ArrayList<TermInfo> terms;

    static class ViewHolder {

        CheckBox checkBox;
        ImageButton detailButton;
    }

    public AgreeInfoItemAdapter(TermsPopupContract contract) {
        this.contract = contract;
        terms = new ArrayList<TermInfo>();
    }

    private void setItemChecked(int index, boolean isChecked) {
        TermInfo item = terms.get(index);
        if (item != null) {
            item.setChecked(isChecked);
            terms.set(index, item);
        }
    }

    /**
     * An empty list counts as all checked; with three terms and one unchecked, the loop stops at
     * that term and returns false.
     */
    private boolean isAllChecked() {
        for (TermInfo info : terms) {
            if (!info.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Optional terms are skipped: one required term checked plus one optional term unchecked still
     * returns true, which enables confirm.
     */
    private boolean isAllRequiredChecked() {
        for (TermInfo info : terms) {
            if (info.isRequired() && !info.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public TermInfo getTermInfo(int position) {
        return terms.get(position);
    }

    /**
     * A null newTerms makes addAll throw after any old entries have already been cleared.
     */
    public void setTerms(ArrayList<TermInfo> newTerms) {
        if (!terms.isEmpty()) {
            terms.clear();
        }
        terms.addAll(newTerms);
    }

    public void setAllChecked(boolean isAllChecked) {
        for (TermInfo info : terms) {
            info.setChecked(isAllChecked);
        }
    }

    @Override
    public int getCount() {
        return terms.size();
    }

    @Override
    public Object getItem(int position) {
        return getTermInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setTerms reorders or replaces the terms.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_agree_info_row_item, parent, false);

            // setting view holder.
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.itemCheckBox);
            holder.detailButton = convertView.findViewById(R.id.itemDetailButton);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TermInfo info = getTermInfo(position);

        //set item text. (optional, mandatory text)
        final String string = parent.getContext().getString(R.string.common_required);
        // Example: a required item named Privacy renders as Privacy followed by the required label
        // in parentheses, with no space before it.
        String requiredRawData = !info.isRequired() ? parent.getContext()
                .getString(R.string.common_optional) : string;
        String itemText = String.format("%s(%s)", info.getItem(), requiredRawData);
        holder.checkBox.setText(itemText);

        //set checkbox checked.
        holder.checkBox.setChecked(info.isChecked());
        // Rows are recycled, so listeners are reattached on every bind; each listener captures
        // this call's position and info, so a reused row acts on the term it now shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                setItemChecked(position, checkBox.isChecked());

                //check & make checkAll button state.
                contract.setAllAgreed(isAllChecked());

                //set confirm button state.
                contract.setConfirmEnabled(isAllRequiredChecked());
            }
        });

        holder.detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("requestUrl", info.getUrl());
                bundle.putBoolean("agreePage", true);

                contract.openActivity(WebActivity.class, bundle);
            }
        });

        return convertView;
    }
}
