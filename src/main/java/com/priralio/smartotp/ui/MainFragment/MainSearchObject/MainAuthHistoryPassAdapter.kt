/*
 * Shows a list whose first row, position 0, is always a header, followed by one row per
 * AuthHistory. The host hands in data, the header label text and callback objects through the
 * setters. Binding writes field values into the views and turns taps and spinner choices into
 * calls on those callbacks. The Context used for strings and drawables is captured in
 * onCreateViewHolder, so header and item text that needs it appears only after a holder has been
 * created. The setters only assign, so the caller must notify the RecyclerView after changing
 * data.
 */
package com.priralio.smartotp.ui.MainFragment.MainSearchObject

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.AuthHistory
import com.priralio.smartotp.ui.MainFragment.MainAuthHistoryFragmentV2

import java.time.LocalDate

/**
 * 간편인증 내역 목록 RecyclerView Adapter
 */
class MainAuthHistoryPassAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the year and month parsed from the header label when the month area is tapped;
     * while null, the tap does nothing.
     */
    internal var selectDialog: SelectDateDialog? = null
    fun getSelectDialog(): SelectDateDialog? {
        return selectDialog
    }

    fun setSelectDialog(selectDialog: SelectDateDialog?) {
        this.selectDialog = selectDialog
    }
    // OnClick(Select Dialog Button) Listener
    interface SelectDateDialog {
        fun onClick(year:Int, month:Int)
    }

    internal var selectInquery: SelectInquiry? = null
    fun getSelectInquery(): SelectInquiry? {
        return selectInquery
    }

    fun setSelectInquery(selectInquery: SelectInquiry?) {
        this.selectInquery = selectInquery
    }
    // OnClick(Inquiry Button) Listener
    interface SelectInquiry {
        fun onClick()
    }

    internal var selectAuthManagement: SelectAuthManagement? = null
    fun getSelectAuthManagement(): SelectAuthManagement? {
        return selectAuthManagement
    }

    fun setSelectAuthManagement(selectAuthManagement: SelectAuthManagement?) {
        this.selectAuthManagement = selectAuthManagement
    }
    // OnClick(Auth Management Button) Listener
    interface SelectAuthManagement {
        fun onClick()
    }

    /**
     * Called with the tapped row's view and its AuthHistory; like the other callbacks, it is
     * skipped while null.
     */
    internal var itemClick: ItemClick? = null
    fun getItemClick(): ItemClick? {
        return itemClick
    }

    fun setItemClick(itemClick: ItemClick?) {
        this.itemClick = itemClick
    }
    // OnClick(Item click) Listener
    interface ItemClick {
        fun onClick(view: View, authHistory: AuthHistory)
    }

    /**
     * Receives the AuthType mapped from the header spinner's selected position.
     */
    internal var authTypeSelected : AuthTypeSelect? = null
    fun getAuthTypeSelected(): AuthTypeSelect? {
        return authTypeSelected
    }

    fun setAuthTypeSelected(authTypeSelected: AuthTypeSelect?) {
        this.authTypeSelected = authTypeSelected
    }
    // onItemSelected Listener
    interface AuthTypeSelect {
        fun onAuthTypeSelected(authType: MainAuthHistoryFragmentV2.AuthType)
    }

    /**
     * Filled in by onCreateViewHolder from the parent, which replaces any value given through
     * setContext.
     */
    private var context: Context? = null
    fun getContext(): Context? {
        return context
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * The setter stores the caller's list reference as is, so later changes to that list show up
     * at the next bind.
     */
    internal var authHistories: ArrayList<AuthHistory> = arrayListOf()
    fun getAuthHistories(): ArrayList<AuthHistory> {
        return authHistories
    }
    fun setAuthHistories(authHistories: ArrayList<AuthHistory>) {
        this.authHistories = authHistories
    }

    /**
     * Header month label; the month click handler later parses it back as "year.month".
     */
    internal var date : String = ""
    fun getDate(): String {
        return date
    }

    fun setDate(date: String) {
        this.date = date
    }

    /**
     * Type 0 marks the header and type 1 marks an item; onCreateViewHolder and onBindViewHolder
     * both branch on these same values.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> 1
        }
    }

    /**
     * The header is always counted, so an empty list gives 1 row and three histories give 4.
     */
    override fun getItemCount(): Int {
        return if (authHistories.size != 0) {
            1 + authHistories.size
        } else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 헤더
        if (getItemViewType(position) == 0) {
            if (holder is HeaderHolder) {
                holder.ll_select_month?.setOnClickListener {
                    var dateString: String? = null
                    var year: Int
                    var month: Int
                    try {
                        // For the label "12.3", splitting gives ["12", "3"], so year is 12 and
                        // month is 3.
                        dateString = holder.tv_selected_month?.text.toString()
                        var monthSplit = dateString.split(".")
                        year = monthSplit[0].toInt()
                        month = monthSplit[1].toInt()
                    } catch(e: Throwable) {
                        val date = LocalDate.now()
                        year = date.year
                        month = date.monthValue
                    }
                    selectDialog?.onClick(year, month)
                }
                holder.tv_selected_month?.text = date

                // The count is the full list size, not a filtered one, and it is left unset while
                // no Context is known.
                context?.let {
                    holder.tv_auth_count?.text =
                        String.format(it.getString(R.string.home_search_info_text_1), authHistories.size)
                }
                holder.tv_auth_management?.setOnClickListener {
                    selectAuthManagement?.onClick()
                }
                holder.tv_inquiry?.setOnClickListener {
                    selectInquery?.onClick()
                }
                // A fresh listener is installed on every bind, replacing the one from any earlier
                // bind of this holder.
                holder.spn_selected_auth_type?.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Positions 1, 2 and 3 map to PASS, OTP and ETC; position 0 and any
                            // other index map to ALL.
                            val type = when(position) {
                                1 -> MainAuthHistoryFragmentV2.AuthType.PASS
                                2 -> MainAuthHistoryFragmentV2.AuthType.OTP
                                3 -> MainAuthHistoryFragmentV2.AuthType.ETC
                                else -> MainAuthHistoryFragmentV2.AuthType.ALL
                            }
                            authTypeSelected?.onAuthTypeSelected(type)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                    }
            }
        }
        // Item
        else {
            if (holder is Holder) {
                // The position is shifted by one because of the header, so row 1 shows index 0.
                val authHistory = getAuthHistoryAt(position)
                holder.tv_cp_name?.text = authHistory.cpName

                holder.tv_is_success?.run {
                    // Success shows pink text and failure shows gray; both branches set the color
                    // so a recycled row keeps no stale color.
                    if(authHistory.isAuthSuccess()) {
                        text = context?.getString(R.string.home_search_auth_success)
                        setTextColor(ResourcesCompat.getColor(resources, R.color.colorPink1, null))
                    } else {
                        text = context?.getString(R.string.home_search_auth_fail)
                        setTextColor(ResourcesCompat.getColor(resources, R.color.colorGray2, null))
                    }
                }
                holder.tv_site?.text = authHistory.compName
                holder.tv_date?.text = authHistory.date

                // Captures this bind's authHistory, so a recycled row reports the item it
                // currently shows.
                holder.content_container?.setOnClickListener {
                    itemClick?.onClick(it, authHistory)
                }

                // Exact string match on otpType: "OTP" gets the SMS icon, "ETC" gets the etc icon,
                // and any other value gets the pass icon and simple-auth label.
                when(authHistory.otpType) {
                    "OTP" -> {
                        context?.run {
                            holder.iv_type?.background =
                                ResourcesCompat.getDrawable(resources, R.drawable.ico_list_sms, null)
                            holder.tv_type?.text = this.getString(R.string.home_auth_otp)
                        }
                    }
                    "ETC" -> {
                        context?.run {
                            holder.iv_type?.background =
                                ResourcesCompat.getDrawable(resources, R.drawable.ico_list_etc, null)
                            holder.tv_type?.text = this.getString(R.string.home_auth_etc)
                        }
                    }
                    else -> {
                        context?.run {
                            holder.iv_type?.background =
                                ResourcesCompat.getDrawable(resources, R.drawable.ico_list_pass, null)
                            holder.tv_type?.text = this.getString(R.string.home_auth_simple_auth)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Stores the context for onBindViewHolder, which needs it for strings and drawables.
        context = parent.context
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            // The header layout is inflated only for viewType 0, matching getItemViewType.
            0 -> HeaderHolder(inflater.inflate(R.layout.layout_main_search_adapter_header, parent, false))
            else -> Holder(inflater.inflate(R.layout.layout_main_search_adapter, parent, false))
        }
    }

    // 0번 위치는 헤더이므로 한 칸 앞의 항목을 반환
    private fun getAuthHistoryAt(position: Int): AuthHistory {
        // Only valid for positions 1 through size; position 0 would index -1 and throw, so it is
        // called only from the item branch.
        return authHistories[position-1]
    }

    /**
     * Every view is nullable because findViewById returns null when an id is missing from the
     * layout, and binding then skips it through ?. calls.
     */
    inner class HeaderHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        // 선택 기간 - 년.월
        val ll_select_month: LinearLayout? = itemView.findViewById(R.id.ll_select_month)
        // 선택 기간 - 년.월
        val tv_selected_month: TextView? = itemView.findViewById(R.id.tv_selected_month)
        // 전체 zz건 표시 - 갯수
        val tv_auth_count: TextView? = itemView.findViewById(R.id.tv_auth_count)
        // 인증 수단 관리 버튼
        val tv_auth_management: TextView? = itemView.findViewById(R.id.tv_auth_management)
        // 전체 거래 내역 조회 버튼
        val tv_inquiry: TextView? = itemView.findViewById(R.id.inquiryButton)
        // 인증종류
        val spn_selected_auth_type: Spinner?  = itemView.findViewById(R.id.spn_selected_auth_type)


    }

    /**
     * Item row views are looked up once per holder and reused across binds as rows are recycled.
     */
    inner class Holder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        // 항목 클릭 영역
        val content_container: FrameLayout? = itemView.findViewById<FrameLayout>(R.id.fl_content)
        // 인증종류 아이콘
        val iv_type: ImageView? = itemView.findViewById<ImageView>(R.id.iv_type)
        // 서비스명
        val tv_cp_name: TextView? = itemView.findViewById<TextView>(R.id.tv_cp_name)
        // 인증성공여부
        val tv_is_success: TextView? = itemView.findViewById<TextView>(R.id.tv_is_success)
        // 사이트명
        val tv_site: TextView? = itemView.findViewById<TextView>(R.id.tv_site)
        // 인증 시간
        val tv_date: TextView? = itemView.findViewById<TextView>(R.id.tv_date)
        // 인증종류 텍스트
        val tv_type: TextView? = itemView.findViewById<TextView>(R.id.tv_type)
    }

    companion object {
        /**
         * Simple class name of this adapter, kept for use as a tag.
         */
        val TAG: String = MainAuthHistoryPassAdapter::class.java.simpleName
    }
}
