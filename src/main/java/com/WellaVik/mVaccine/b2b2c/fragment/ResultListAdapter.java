package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.ResourceKeys;

import java.util.Map;

// The found apps, each with its malware name and a check box
final class ResultListAdapter extends BaseAdapter {
    final UiScanResultFragment fragment;

    ResultListAdapter(UiScanResultFragment fragment) {
        this.fragment = fragment;
    }

    void checkAll(boolean checked) {
        for (Object o : fragment.scanList) ((Map) o).put(ResourceKeys.lookupKey(""), checked ? "" : ResourceKeys.lookupKey(""));
        notifyDataSetChanged();
    }

    @Override public int getCount() { return fragment.scanList.size(); }

    @Override public Object getItem(int position) { return fragment.scanList.get(position); }

    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(UiScanActivity.getResourceId(parent.getContext(), "layout", "mvaccine_result_item"), parent, false);
            holder = new ItemViewHolder(this);
            holder.nameView = view.findViewById(UiScanActivity.getResourceId(parent.getContext(), "id", "mvaccine_item_name"));
            holder.detailView = view.findViewById(UiScanActivity.getResourceId(parent.getContext(), "id", "mvaccine_item_detail"));
            holder.checkBox = view.findViewById(UiScanActivity.getResourceId(parent.getContext(), "id", "mvaccine_item_check"));
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        Map item = (Map) getItem(position);
        holder.nameView.setText(String.valueOf(item.get(ResourceKeys.lookupKey(""))));
        holder.detailView.setText(String.valueOf(item.get(ResourceKeys.lookupKey(""))));
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked("".equals(item.get(ResourceKeys.lookupKey(""))));
        holder.checkBox.setOnCheckedChangeListener(new CheckedMapListener(this, item));
        return view;
    }
}
