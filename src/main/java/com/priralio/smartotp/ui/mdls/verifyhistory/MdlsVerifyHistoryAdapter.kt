package com.priralio.smartotp.ui.mdls.verifyhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.mdls.VerifyStatusCode
import com.priralio.smartotp.framework.network.protocol.mdls.GetVerifyHistory.ResGetVerifyHistory.VerifyHistoryItem

/**
 * 모바일 운전면허 검증 이력 목록 Adapter. Row 0 is the header (month, count, inquiry); row n shows
 * verifyList[n - 1].
 */
class MdlsVerifyHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1

        val TAG: String = MdlsVerifyHistoryAdapter::class.java.simpleName
    }

    private var onDateClick: (() -> Unit)? = null
    private var onInquiryClick: (() -> Unit)? = null
    private var onItemClick: ((View, VerifyHistoryItem) -> Unit)? = null

    private var verifyListDate = ""
    private var verifyItemCount = 0
    private var verifyList: List<VerifyHistoryItem> = emptyList()

    fun setOnDateClickListener(listener: () -> Unit) {
        onDateClick = listener
    }

    fun setOnInquiryClickListener(listener: () -> Unit) {
        onInquiryClick = listener
    }

    fun setOnItemClickListener(listener: (View, VerifyHistoryItem) -> Unit) {
        onItemClick = listener
    }

    fun setVerifyListDate(date: String) {
        verifyListDate = date
    }

    fun setVerifyItemCount(count: Int) {
        verifyItemCount = count
    }

    fun setVerifyList(list: List<VerifyHistoryItem>) {
        verifyList = list
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_ITEM

    override fun getItemCount(): Int = verifyList.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> HeaderHolder(inflater.inflate(R.layout.layout_mdls_verify_history_header, parent, false))
            else -> ItemHolder(inflater.inflate(R.layout.layout_mdls_verify_history_adapter, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> {
                holder.tv_selected_month?.text = verifyListDate
                holder.tv_count?.run {
                    text = context.getString(R.string.main_auth_pass_login_history_str, verifyItemCount.toString())
                }
                holder.ll_select_month?.setOnClickListener { onDateClick?.invoke() }
                holder.inquiryButton?.setOnClickListener { onInquiryClick?.invoke() }
            }
            is ItemHolder -> {
                val item = verifyList[position - 1]
                holder.tv_date?.text = item.crtfcComptDt
                holder.tv_site?.text = listOfNotNull(item.crtfcMerchantName, item.certfcBranchName).joinToString(" ")
                holder.tv_is_success?.run {
                    // Only a completed verification counts as success; requested and failed ones show the fail text.
                    val success = VerifyStatusCode.COMPLETE == item.vrifySttusCode
                    text = context.getString(if (success) R.string.home_search_success else R.string.home_search_fail)
                    setTextColor(ResourcesCompat.getColor(resources, if (success) R.color.colorPink1 else R.color.colorGray3, null))
                }
                holder.fl_content?.setOnClickListener { onItemClick?.invoke(it, item) }
            }
        }
    }

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ll_select_month: LinearLayout? = itemView.findViewById(R.id.ll_select_month)
        val tv_selected_month: TextView? = itemView.findViewById(R.id.tv_selected_month)
        val tv_count: TextView? = itemView.findViewById(R.id.tv_count)
        val inquiryButton: View? = itemView.findViewById(R.id.inquiryButton)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fl_content: FrameLayout? = itemView.findViewById(R.id.fl_content)
        val tv_date: TextView? = itemView.findViewById(R.id.tv_date)
        val tv_site: TextView? = itemView.findViewById(R.id.tv_site)
        val tv_is_success: TextView? = itemView.findViewById(R.id.tv_is_success)
    }
}
