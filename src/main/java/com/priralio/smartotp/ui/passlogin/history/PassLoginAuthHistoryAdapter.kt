/*
 * Shows a pass-login authentication history as a list with a header row. Position 0 is always a
 * header with the total count and the selected month. It is followed by one row per entry in
 * historyList, or by a single placeholder row when that list is empty. The owner sets historyList,
 * currentDate and totalCnt through public fields and receives taps through the itemClick and
 * dateClick callbacks. Because the header takes position 0, every entry row sits one position
 * after its list index.
 */
package com.priralio.smartotp.ui.passlogin.history

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.passlogin.PassLogin

class PassLoginAuthHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_NOITEM = 2

        val TAG: String = PassLoginAuthHistoryAdapter::class.java.simpleName
    }

    var itemClick: ItemClick? = null
    var dateClick: DateClick? = null
    var context: Context? = null

    /**
     * Entries in display order; the entry at index i is drawn at adapter position i + 1.
     */
    var historyList = arrayListOf<PassLogin.PassLoginList>()

    /**
     * Shown in the header as the selected month and split on dots when the header is tapped, so it
     * is expected to hold a year and a month separated by a dot.
     */
    var currentDate = ""
    /**
     * Kept as text because it is put straight into the header string, and its length sets where
     * the highlight span ends.
     */
    var totalCnt = "0"

    /**
     * Position 0 is always the header, even with no entries. Any other position is the placeholder
     * when the list is empty and an entry row otherwise.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEADER
        } else {
            if (historyList.size == 0) {
                TYPE_NOITEM
            } else {
                TYPE_ITEM
            }
        }
    }

    override fun getItemCount(): Int {

        // The header always adds one row. An empty list gives 2 (header plus placeholder), and
        // three entries give 4.
        return if (historyList.size == 0) 2 else historyList.size + 1
    }

    /**
     * Maps an adapter position to list index position - 1, with position 0 also reading index 0.
     * An out-of-range index falls back to the first entry, and on an empty list that fallback read
     * throws IndexOutOfBoundsException as well.
     */
    fun getItem(position: Int): PassLogin.PassLoginList {
        return try {
            if (position == 0) historyList[position]
            else historyList[position - 1]
        } catch (e: IndexOutOfBoundsException) {
            historyList[0]
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Stored so that the header binding can load and format its count string.
        context = parent.context
        val inflater = LayoutInflater.from(context)

        return when (viewType) {
            TYPE_HEADER -> {
                HeaderHolder(
                    inflater.inflate(
                        R.layout.layout_main_search_list_adapter_header,
                        parent,
                        false
                    )
                )
            }
            TYPE_NOITEM -> {
                NoItemHolder(inflater.inflate(R.layout.layout_pass_login_list_no_item, parent, false))
            }
            else -> {
                ItemHolder(inflater.inflate(R.layout.layout_pass_login_auth_history_adapter, parent, false))
            }
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                (holder as? HeaderHolder)?.let { itHolder ->
                    context?.let {
                        val temp = it.getString(R.string.main_auth_pass_login_history_str)
                        val data = String.format(temp, totalCnt)

                        val authCnt = SpannableString(data)
                        // Colours the characters from offset 6 to 6 + totalCnt.length, so the
                        // count is assumed to start at offset 6 of the formatted string. For
                        // example, totalCnt "12" colours offsets 6 and 7.
                        authCnt.setSpan(
                            ForegroundColorSpan(Color.parseColor("#FF3782")),
                            6,
                            6+totalCnt.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        itHolder.tv_auth_count?.text = authCnt
                    }
                    itHolder.tv_selected_month?.text = currentDate

                    itHolder.ll_select_month?.setOnClickListener {
                        // Reads the month back from the displayed text rather than from
                        // currentDate. The first two dot-separated parts are parsed as year and
                        // month, and text that is not numeric or has fewer than two parts throws
                        // here.
                        itHolder.tv_selected_month?.text.toString().split(".").let { date ->
                            dateClick?.onDateClick(date[0].toInt(), date[1].toInt())
                        }
                    }
                }
            }
            // The placeholder layout is static, so nothing is bound.
            TYPE_NOITEM -> {

            }
            else -> {
                (holder as? ItemHolder)?.let { itemHolder ->
                    val data = getItem(position)

                    // Hides the connecting lines at the ends of the timeline. Row 1 is the first
                    // entry and loses its top line, and the row at position historyList.size is
                    // the last entry and loses its bottom line. With three entries, rows 1 to 3
                    // are drawn and row 3 hides its bottom line.
                    itemHolder.v_line_top?.visibility = if (position == 1) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }

                    itemHolder.v_line_bottom?.visibility = if (position == historyList.size) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }

                    itemHolder.tv_date?.text = data.date
                    itemHolder.tv_site?.text = data.compName
                    // Only status "01" is shown as a success, with pink text and the on icon. Any
                    // other value is shown as a failure, with gray text and the off icon.
                    if (data.authStatus == "01") {
                        itemHolder.tv_is_success?.let { tvIsSuccess ->
                            tvIsSuccess.context?.let { ctx ->
                                tvIsSuccess.text = ctx.getString(R.string.home_search_success)
                                tvIsSuccess.setTextColor(
                                    ResourcesCompat.getColor(
                                        tvIsSuccess.resources,
                                        R.color.colorPink1, null
                                    )
                                )
                                itemHolder.iv_is_success?.let {
                                    it.background = ResourcesCompat.getDrawable(
                                        tvIsSuccess.resources,
                                        R.drawable.passlogin_on,
                                        null
                                    )
                                }
                            }
                        }
                    } else {
                        itemHolder.tv_is_success?.let { tvIsSuccess ->
                            tvIsSuccess.context?.let { ctx ->
                                tvIsSuccess.text = ctx.getString(R.string.home_search_fail)
                                tvIsSuccess.setTextColor(
                                    ResourcesCompat.getColor(
                                        tvIsSuccess.resources,
                                        R.color.colorGray3, null
                                    )
                                )
                                itemHolder.iv_is_success?.let {
                                    it.background = ResourcesCompat.getDrawable(
                                        tvIsSuccess.resources,
                                        R.drawable.passlogin_off,
                                        null
                                    )
                                }
                            }
                        }
                    }

                    // The listener captures the position from this bind and looks the entry up
                    // again when the tap happens.
                    itemHolder.itemView.setOnClickListener { v ->
                        itemClick?.onClick(v, getItem(position))
                    }
                }
            }
        }
    }

    /**
     * 내부 홀더 클래스
     */
    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are nullable and every binding uses safe calls, so an ID missing from the layout
         * leaves that part blank instead of failing.
         */
        val tv_auth_count: TextView? = itemView.findViewById(R.id.tv_auth_count)
        val ll_select_month: LinearLayout? = itemView.findViewById(R.id.ll_select_month)
        val tv_selected_month: TextView? = itemView.findViewById(R.id.tv_selected_month)
    }
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val v_line_top: View? = itemView.findViewById(R.id.v_line_top)
        val v_line_bottom: View? = itemView.findViewById(R.id.v_line_bottom)
        val iv_is_success: ImageView? = itemView.findViewById(R.id.iv_is_success)
        val tv_site: TextView? = itemView.findViewById(R.id.tv_site)
        val tv_date: TextView? = itemView.findViewById(R.id.tv_date)
        val tv_is_success: TextView? = itemView.findViewById(R.id.tv_is_success)
    }
    inner class NoItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Receives the tapped row view and the entry drawn at that row.
     */
    interface ItemClick {
        fun onClick(view: View, authHistory: PassLogin.PassLoginList)
    }

    /**
     * Receives the year and month parsed from the header's month text.
     */
    interface DateClick {
        fun onDateClick(year: Int, month: Int)
    }
}
