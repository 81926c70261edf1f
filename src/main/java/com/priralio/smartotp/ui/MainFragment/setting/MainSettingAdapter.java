/*
 * A RecyclerView adapter that shows a list of ContentItem rows, each with a title, an optional
 * date, a "new" badge and an optional click listener. An item's layout resource picks one of two
 * view types, and both inflate into the same ContentViewHolder, so both layouts must provide the
 * same four view ids. The list is held by reference through setContentItems, and the adapter never
 * calls notify methods itself, so callers must notify after replacing or changing it.
 */
package com.priralio.smartotp.ui.MainFragment.setting;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.smartotp.R;

import java.util.ArrayList;

public class MainSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MainSettingAdapter";
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_66DP = 1;     //66dp layout
    /**
     * Null until setContentItems is called; getItemCount treats null as an empty list.
     */
    private ArrayList<ContentItem> contentItems;

    @Nullable
    private ContentItem getContentItem(int position) {
        // Positions at or past the end give null, for example size 3 and position 3.
        if (getItemCount() > position) {
            return contentItems.get(position);
        } else {
            return null;
        }
    }

    public ArrayList<ContentItem> getContentItems() {
        return contentItems;
    }

    @Override
    public int getItemCount() {
        return contentItems == null ? 0 : contentItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        ContentItem item = getContentItem(position);
        if (item == null)
            return VIEW_TYPE_NORMAL;

        // Only the 66dp layout id gives VIEW_TYPE_66DP; any other id, including 0 when
        // setLayoutResId was never called, gives the normal type.
        switch (item.getLayoutResId()) {
            default:
                return VIEW_TYPE_NORMAL;
            case R.layout.fragment_main_setting_step1_notice_sub_layout_66dp:
                return VIEW_TYPE_66DP;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever returns ContentViewHolder.
        ContentViewHolder vh = (ContentViewHolder) holder;
        // INVISIBLE rather than GONE keeps the divider's space, so the first row's height matches
        // the others.
        if (position == 0) {
            vh.topDivider.setVisibility(View.INVISIBLE);
        } else {
            vh.topDivider.setVisibility(View.VISIBLE);
        }

        ContentItem item = getContentItem(position);
        if (item == null)
            return;

        String title = item.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // HTML parsing collapses raw line breaks, so CRLF becomes <br/>; "A\r\nB" shows as two
            // lines, while a lone "\n" is not converted.
            title = title.replace("\r\n", "<br/>");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                vh.titleView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
            else
                vh.titleView.setText(Html.fromHtml(title));
        } else {
            // A null or empty title is set as is, skipping HTML parsing.
            vh.titleView.setText(title);
        }

        // Always applied, so a recycled row takes this item's limit; the item default is 2.
        vh.titleView.setMaxLines(item.getTitleMaxLine());

        // GONE removes the date's space entirely when it is null or empty.
        if (TextUtils.isEmpty(item.getRegDt()))
            vh.regDtView.setVisibility(View.GONE);
        else {
            vh.regDtView.setVisibility(View.VISIBLE);
            vh.regDtView.setText(item.getRegDt());
        }


        if (item.isNew())
            vh.newBadge.setVisibility(View.VISIBLE);
        else
            vh.newBadge.setVisibility(View.GONE);

        // The listener is set on every bind, null included, because holders are recycled and would
        // otherwise keep the previous item's listener.
        View.OnClickListener listener = item.getOnClickListener();

        if (listener != null)
            vh.itemView.setOnClickListener(listener);
        else
            vh.itemView.setOnClickListener(null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ContentViewHolder vh = null;
        View convertView = null;

        // Only the inflated layout differs between branches; an unknown type falls back to the
        // normal layout.
        switch (viewType) {
            case VIEW_TYPE_66DP:
                convertView = inflater
                        .inflate(R.layout.fragment_main_setting_step1_notice_sub_layout_66dp, parent, false);
                vh = new ContentViewHolder(convertView);
                break;
            case VIEW_TYPE_NORMAL:
            default:
                convertView = inflater
                        .inflate(R.layout.fragment_main_setting_step1_notice_sub_layout, parent, false);
                vh = new ContentViewHolder(convertView);
                break;
        }

        return vh;
    }

    public void setContentItems(ArrayList<ContentItem> contentItems) {
        this.contentItems = contentItems;
    }

    /**
     * Inner, non-static holder; its four views are looked up once here and then reused on every
     * bind.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {

        public View topDivider;
        public TextView titleView;
        public TextView regDtView;
        public View newBadge;

        ContentViewHolder(View itemView) {
            super(itemView);
            topDivider = itemView.findViewById(R.id.unused_id_top_divider);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            regDtView = (TextView) itemView.findViewById(R.id.tv_reg_dt);
            newBadge = itemView.findViewById(R.id.fl_is_new);
        }
    }

    /**
     * Plain per-row data read by onBindViewHolder; layoutResId chooses the view type and
     * titleMaxLine starts at 2.
     */
    public static class ContentItem {

        @LayoutRes
        private int layoutResId;
        private String title;
        private String regDt;
        private boolean newFlag;
        private int titleMaxLine = 2;
        private View.OnClickListener onClickListener;

        public int getLayoutResId() {
            return layoutResId;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public String getRegDt() {
            return regDt;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleMaxLine() {
            return titleMaxLine;
        }

        public boolean isNew() {
            return newFlag;
        }

        public void setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public void setNew(boolean newFlag) {
            this.newFlag = newFlag;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public void setRegDt(String regDt) {
            this.regDt = regDt;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleMaxLine(int titleMaxLine) {
            this.titleMaxLine = titleMaxLine;
        }
    }

}
