/*
 * Binds a list of Certification.CertContent entries to a RecyclerView and falls back to one
 * placeholder row when the list is empty. Data arrives through setList, which appends a page's
 * contentList and records totalCnt, and clearData empties the list; both refresh the whole view.
 * Each item row stores its position in the ll_main tag, and one shared click listener maps that
 * tag back to itemList and forwards the entry to itemClick.
 */
package com.priralio.smartotp.ui.certification.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.network.protocol.certification.NoticeList
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.common.OnSingleClickListener
import com.priralio.smartotp.util.loadImage

class CertMainAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val TAG = CertMainAdapter::class.java.simpleName
    }

    private val viewTypeItem = 1
    private val viewTypeNoItem = 2

    var itemList = arrayListOf<Certification.CertContent>()
    var itemClick: ItemClick? = null
    /**
     * Kept as received from setList; it does not drive getItemCount.
     */
    var totalCnt: String = "0"

    override fun getItemCount(): Int {
        // An empty list still reports one row so the no-item layout can be shown; with three
        // entries the count is three.
        return if (itemList.size != 0) itemList.size else 1
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, so every position shares the same
        // type at any one time.
        return if (itemList.size != 0) viewTypeItem else viewTypeNoItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeNoItem) {
            return NoItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_cert_main_list_no_item, parent, false))
        }
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_cert_sign_waiting_adapter, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // The placeholder layout has no data to fill.
        if (viewType == viewTypeNoItem)
            return

        if (viewType == viewTypeItem) {
            val viewHolder = holder as? ViewHolder
            val item = itemList[position]

            viewHolder?.apply {
                iv_ci?.let { it.loadImage(item.companySmallLogoURL, R.drawable.logo_default, R.drawable.logo_default) }
                tv_cert_title?.text = item.reqTitle
                tv_sender?.text = item.companyNm
                tv_time?.text = item.reqEndDttm
                tv_phone?.text = item.reqCSPhoneNo
                ll_main?.let {
                    // The tag is read back by clickListener to find the entry, and it is reset on
                    // every bind so recycled rows point at their current position.
                    it.tag = position
                    it.setOnClickListener(clickListener)
                }
            }
        }
    }

    private val clickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            // Does nothing if the view is null or its tag is not an Int; otherwise it passes the
            // itemList entry at that index to itemClick, which may itself be null.
            itemClick?.onClick(v ?: return, (v.tag as? Int)?.let { itemList[it] } ?: return)
        }
    }

    fun setList(item: NoticeList.ResNoticeList) {
        // Appends rather than replaces, so a full reload needs clearData first; totalCnt is
        // overwritten by each call.
        itemList.addAll(item.contentList)
        this.totalCnt = item.totalCnt
        notifyDataSetChanged()
    }

    fun clearData() {
        itemList.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_ci: ImageView? = itemView.findViewById(R.id.iv_ci)
        val tv_cert_title: TextView? = itemView.findViewById(R.id.tv_cert_title)
        val tv_sender: TextView? = itemView.findViewById(R.id.tv_sender)
        val tv_time: TextView? = itemView.findViewById(R.id.tv_time)
        val tv_phone: TextView? = itemView.findViewById(R.id.tv_phone)
        val ll_main: LinearLayout? = itemView.findViewById(R.id.ll_main)
    }

    inner class NoItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface ItemClick {
        fun onClick(view: View, content: Certification.CertContent)
    }
}
