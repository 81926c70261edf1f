/*
 * Supplies a RecyclerView with certification history rows. Position 0 is always a header showing
 * the total count and the selected month. With an empty list, position 1 is a no-item row.
 * Otherwise the content rows follow and the last position is a footer. getItemCount,
 * getItemViewType and getItem all use the same offset of one between adapter positions and
 * historyList indexes. setData adds a page of results and clearData empties them. Taps go out
 * through the ItemClick and DateClick callbacks.
 */
package com.priralio.smartotp.ui.certification.history

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.framework.network.protocol.certification.NoticeList
import com.priralio.smartotp.framework.vo.certification.Certification

class CertHistoryAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val TAG: String = CertHistoryAdapter::class.java.simpleName
    }

    /**
     * Fired when the info area of a content row is tapped, with the tapped view and that row's
     * history entry.
     */
    interface ItemClick {
        fun onClick(view: View, authHistory: Certification.CertContent)
    }

    /**
     * Fired when the header's month selector is tapped. Year and month are the first two
     * '.'-separated parts of the shown date text, parsed as integers.
     */
    interface DateClick {
        fun onDateClick(year: Int, month: Int)
    }

    var itemClick: ItemClick? = null
    var dateClick: DateClick? = null

    /**
     * The view type codes are returned by getItemViewType and matched in both onCreateViewHolder
     * and onBindViewHolder, so they must stay distinct.
     */
    private val headerViewType = 0
    private val contentViewType = 1
    private val noItemViewType = 2
    private val footerViewType = 3
    /**
     * Holds content entries only. Adapter position p (from 1 to size) shows historyList[p-1],
     * because the header takes position 0.
     */
    var historyList: ArrayList<Certification.CertContent> = arrayListOf()
    /**
     * Shown in the header and parsed back on tap, so it needs at least two '.'-separated integer
     * parts.
     */
    var currentDate = ""
    /**
     * The total count comes as text from the response and is inserted into the header string. It
     * is separate from historyList.size.
     */
    var totalCnt = "0"
    /**
     * Set from the parent in onCreateViewHolder. The header bind dereferences it with !!.
     */
    var context: Context? = null
    /**
     * Resets the list and count but keeps currentDate. Afterwards only the header and the no-item
     * row remain.
     */
    fun clearData(){
        historyList.clear()
        totalCnt = "0"
        notifyDataSetChanged()
    }

    /**
     * Subtracts one for the header, so position 3 gives historyList[2]. Position 0 and any index
     * past the end fall back to historyList[0].
     */
    fun getItem(position: Int) : Certification.CertContent{
        return try {
            if (position==0) {
                historyList[position]
            } else {
                historyList[position - 1]
            }
        }catch (e: IndexOutOfBoundsException){
            historyList[0]
        }
    }

    /**
     * 아이템 개수 반환 함수
     *
     * @return
     */
    override fun getItemCount(): Int {
        // The header and the last row always add two. Three entries give 5 positions. An empty
        // list gives 2: the header and the no-item row.
        return if(historyList.size!=0) 2+historyList.size else 2
    }

    /**
     * 입력 위치에 따른 뷰타입 반환 함수
     *
     * @param position
     * @return
     */
    override fun getItemViewType(position: Int): Int {
        // Order matters. Position 0 is checked first, so the header shows even when the list is
        // empty. With entries, position size+1 is the footer; for example, with 3 entries it is
        // position 4.
        return when{
            position==0 -> headerViewType
            historyList.size==0 -> noItemViewType
            position==(historyList.size+1) -> footerViewType
            else -> contentViewType
        }

    }

    /**
     * 뷰 홀더 바인딩 시 호출 함수
     *
     * @param holder
     * @param position
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            headerViewType -> {
                (holder as? HeaderHolder)?.let{
                    // Colours the text from index 8 for the length of totalCnt, and at least one
                    // character. With "12", the end is max(9, 10) = 10, so characters 8 and 9 are
                    // coloured.
                    it.tv_count?.text = SpannableStringBuilder(context!!.getString(R.string.home_cert_history_count,totalCnt)).apply{
                        this.setSpan(
                            ForegroundColorSpan(ResourcesCompat.getColor(context!!.resources, R.color.colorPink1, null)),
                            8,
                            Math.max(8 + 1, totalCnt.length + 8),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    it.tv_selected_month?.text = currentDate
                    // The tap re-reads the header's displayed text instead of currentDate, then
                    // splits it on '.'.
                    it.ll_select_month?.setOnClickListener {_->
                        val dateString = it.tv_selected_month?.text.toString().split(".")
                        dateClick?.onDateClick(dateString[0].toInt(),dateString[1].toInt())
                    }
                }
            }
            noItemViewType -> {
            }
            footerViewType -> {
            }
            else -> {
                (holder as? ItemHolder)?.let{
                    // The first item sits directly under the header, so its top margin is cleared.
                    // Other items get the layout's original margin back.
                    ((it.cl_main_content?.layoutParams) as? LinearLayout.LayoutParams)?.topMargin =
                        if(position==1) 0 else it.defaultTopMargin
                    val model = getItem(position)
                    it.tv_site_name?.text = model.reqTitle
                    // Only status "01" shows the success text. Every other code, including "03"
                    // and "04" below, shows the fail text.
                    it.tv_service_sign_val?.text = if("01" == model.notiStatus) {
                        context?.getString(R.string.home_cert_history_sign_success)
                    } else {
                        context?.getString(R.string.home_cert_history_sign_fail)
                    }
                    // "03" shows the request end time with the expired label, and "04" shows the
                    // processing time with the canceled label. Any other code shows the processing
                    // time alone, or an empty string when it is null.
                    it.tv_service_date?.text = when(model.notiStatus){
                        "03" -> "${model.reqEndDttm} ${context?.getString(R.string.cert_history_expired)}"
                        "04" -> "${model.procDttm} ${context?.getString(R.string.cert_history_canceled)}"
                        else -> model.procDttm?:""
                    }

                    it.tv_service_sender_val?.text = model.companyNm
                    // The three simple service types never show the info area. Other types show it
                    // only when the original info has a non-null, non-empty format code.
                    when(model.serviceTycd){
                        SignServiceType.SIMPLE_IMPRESS, SignServiceType.SIMPLE_CERT, SignServiceType.SIMPLE_LOGIN -> {
                            it.fl_info?.visibility = View.GONE
                        }
                        else -> {
                            when(model.originalInfo?.originalFormatCd){
                                null,"" -> it.fl_info?.visibility = View.GONE
                                else -> it.fl_info?.visibility = View.VISIBLE
                            }
                        }
                    }
                    // The listener is set on every bind, so a recycled holder reports the entry
                    // now bound to it.
                    it.fl_info?.setOnClickListener { v-> itemClick?.onClick(v, model) }
                }
            }
        }
    }

    /**
     * 뷰 홀더 생성 시 호출 함수
     *
     * @param parent
     * @param viewType
     * @return
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Cached here for the string and colour lookups in onBindViewHolder.
        context = parent.context
        val inflater: LayoutInflater
        when {
            viewType == headerViewType -> {
                inflater = LayoutInflater.from(context)
                return HeaderHolder(inflater.inflate(R.layout.layout_cert_history_header, parent, false))
            }
            viewType == footerViewType -> {
                inflater = LayoutInflater.from(context)
                return FooterHolder(inflater.inflate(R.layout.layout_cert_history_footer_adapter, parent, false))
            }
            viewType == noItemViewType -> {
                inflater = LayoutInflater.from(context)
                return NoItemHolder(inflater.inflate(R.layout.layout_cert_history_list_no_item, parent, false))
            }
            else -> {
                inflater = LayoutInflater.from(context)
                return ItemHolder(inflater.inflate(R.layout.layout_cert_history_adapter, parent, false))
            }
        }
    }

    /**
     * 뷰 홀더 생성 클래스
     *
     * @constructor
     *
     * @param itemView
     */
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder. Each may be null if the inflated layout lacks that
         * ID, so binding uses safe calls.
         */
        val cl_main_content: ConstraintLayout? = itemView.findViewById(R.id.cl_main_content)
        val tv_site_name: TextView? = itemView.findViewById(R.id.tv_site_name)
        val tv_service_sign_val: TextView? = itemView.findViewById(R.id.tv_service_sign_val)
        val tv_service_date: TextView? = itemView.findViewById(R.id.tv_service_date)
        val tv_service_sender_val: TextView? = itemView.findViewById(R.id.tv_service_sender_val)
        val fl_info: FrameLayout? = itemView.findViewById(R.id.fl_info)
        /**
         * Read from the freshly inflated layout before any bind changes it. This lets a holder
         * recycled from position 1, whose margin was cleared, get the original margin back.
         */
        val defaultTopMargin: Int = ((cl_main_content?.layoutParams) as? LinearLayout.LayoutParams)?.topMargin ?: 0
    }

    /**
     * 뷰 홀더 생성 클래스
     *
     * @constructor
     *
     * @param itemView
     */
    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The header views are the count text, the tappable month area and the month text it
         * parses.
         */
        val tv_count: TextView? = itemView.findViewById(R.id.tv_count)
        val ll_select_month: LinearLayout? = itemView.findViewById(R.id.ll_select_month)
        val tv_selected_month: TextView? = itemView.findViewById(R.id.tv_selected_month)
    }

    /**
     * 뷰 홀더 생성 클래스
     *
     * @constructor
     *
     * @param itemView
     */
    inner class NoItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 뷰 홀더 생성 클래스
     *
     * @constructor
     *
     * @param itemView
     */
    inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * 데이터 설정 함수
     *
     * @param item
     * @param date
     */
    fun setData(item : NoticeList.ResNoticeList, date : String) {
        /**
         * Adds the new entries to the existing list instead of replacing them, while the date and
         * total count are overwritten. Call clearData first to start over.
         */
        this.currentDate = date
        historyList.addAll(item.contentList)
        totalCnt = item.totalCnt
        notifyDataSetChanged()
    }
}
