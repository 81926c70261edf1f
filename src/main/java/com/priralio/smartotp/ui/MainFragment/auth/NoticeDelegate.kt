/*
 * Inflates and binds the notice row of the main auth list. onCreateViewHolder inflates the notice
 * layout from the parent's context and ignores the context argument. onBindViewHolder shows the
 * first notice's title and forwards taps on the content area to the holder's itemClick, together
 * with the whole NoticeItem. The payload bind, recycle, scroll and attach/detach callbacks do
 * nothing.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthMainItem

class NoticeDelegate : IAdapterDelegate<NoticeViewHolder, AuthMainItem.NoticeItem> {
    override fun onCreateViewHolder(context: Context?, parent: ViewGroup, viewType: Int): NoticeViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_main_auth_adapter_notice, parent, false)
        return NoticeViewHolder(view)
    }

    override fun onBindViewHolder(context: Context?, holder: NoticeViewHolder, item: AuthMainItem.NoticeItem?, position: Int) {
        // A null item leaves the holder's views as an earlier bind left them, including any old
        // click listener.
        item?.let {
            // A null or empty list, or a null title, gives empty text.
            holder.tvNotice?.text = it.noticeItemList?.firstOrNull()?.noticeTitle ?: ""
            // The listener reads holder.itemClick only when tapped, so it uses whatever callback
            // the adapter last set on this holder.
            holder.rlContents?.setOnClickListener { view: View? -> holder.itemClick?.onClick(view, item) }
        }
    }

    override fun onBindViewHolder(context: Context?, holder: NoticeViewHolder, cardItem: AuthMainItem.NoticeItem?, position: Int, payloads: List<Any>) {
    }

    override fun onViewRecycled(holder: NoticeViewHolder) {
    }

    override fun onScrollStateChanged(context: Context?, holder: NoticeViewHolder?, item: AuthMainItem.NoticeItem?, newState: Int) {
    }

    override fun onViewAttachedToWindow(holder: NoticeViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: NoticeViewHolder) {
    }

    companion object {
        val TAG: String = NoticeDelegate::class.java.simpleName
    }
}
