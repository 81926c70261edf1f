/*
 * Shows two lists of sign-in sites, linked ones and ones still available to add, as one flat
 * RecyclerView list. The rows are section headers, site rows, optional "more" buttons and an
 * empty-state row. Callers append pages through setLinkedSiteList and setUnLinkedSiteList, which
 * store each page's sites and whether further pages exist. getItemCount and getItemViewType derive
 * every row's kind from the two list sizes and two more flags alone, and onBindViewHolder maps a
 * position back to a list index with the same arithmetic. Taps on site rows and more buttons go to
 * the ItemClick and MoreClick callbacks the owner assigns.
 */
package com.priralio.smartotp.ui.passlogin.main

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.network.protocol.passlogin.LinkSiteList
import com.priralio.smartotp.framework.network.protocol.passlogin.UnLinkSiteList
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.util.StringUtils
import com.priralio.smartotp.util.loadImageAsync

@SuppressLint("NotifyDataSetChanged")
class PassLoginMainSiteListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row kinds returned by getItemViewType and switched on when creating and binding holders;
     * both more-button kinds share one layout and one holder class.
     */
    private val TYPE_HEADER = 0
    private val TYPE_ITEM = 1
    private val TYPE_USABLE_BTN_MORE = 2
    private val TYPE_LINKED_BTN_MORE = 3
    private val TYPE_NOITEM = 4

    /**
     * Inside this class the lists only grow, one page per setter call, and only clearSiteList
     * empties them.
     */
    val linkedSiteList: ArrayList<PassLogin.Sites> = ArrayList()
    val usableSiteList: ArrayList<PassLogin.Sites> = ArrayList()

    /**
     * Each flag is true while the last page received reported pageNo different from pageCnt, and
     * adds a more-button row to its section; the linked one counts only while linked sites exist.
     */
    var hasLinkedMore: Boolean = false
    var hasUsableMore: Boolean = false

    /**
     * Taken from the parent in onCreateViewHolder, which runs before any bind, so header binding
     * can dereference it with !!.
     */
    var context: Context? = null

    var itemClick: ItemClick? = null
    var moreClick: MoreClick? = null

    /**
     * Neither resets the more flags nor calls notifyDataSetChanged, so old rows stay on screen
     * until the adapter is next notified.
     */
    fun clearSiteList() {
        linkedSiteList.clear()
        usableSiteList.clear()
    }


    /**
     * Any view type other than header, more button or no-item gets the site row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(parent.context)

        return when {
            viewType == TYPE_HEADER -> {
                HeaderHolder(
                    inflater.inflate(
                        R.layout.layout_pass_login_site_list_header,
                        parent,
                        false
                    )
                )
            }
            viewType == TYPE_USABLE_BTN_MORE || viewType == TYPE_LINKED_BTN_MORE -> {
                BtnMoreHolder(
                    inflater.inflate(
                        R.layout.layout_main_pass_login_site_list_more,
                        parent,
                        false
                    )
                )
            }
            viewType == TYPE_NOITEM -> {
                NoItemHolder(
                    inflater.inflate(
                        R.layout.layout_pass_login_site_list_no_item,
                        parent,
                        false
                    )
                )
            }
            else -> {
                ItemHolder(
                    inflater.inflate(
                        R.layout.layout_main_pass_login_site_list_adapter,
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * Views are looked up once per holder; each field is nullable because findViewById returns
     * null for a missing id, which is why binding uses safe calls.
     */
    inner class ItemHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val ll_container: LinearLayout? = itemView!!.findViewById(R.id.ll_container)

        val tv_site: TextView? = itemView!!.findViewById(R.id.tv_site)
        val iv_site_logo: ImageView? = itemView!!.findViewById(R.id.iv_site_logo)
        val line: LinearLayout? = itemView!!.findViewById(R.id.line)
        val tv_date: TextView? = itemView!!.findViewById(R.id.tv_date)
    }

    inner class HeaderHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val v_divider: View? = view!!.findViewById(R.id.v_divider)
        val tv_title: TextView? = view!!.findViewById(R.id.tv_title)
        /**
         * The title's starting colours and typeface are kept so that a recycled holder styled bold
         * black for the first header is restored when it is bound as the second header.
         */
        val defaultTitleColors = tv_title?.textColors
        val defaultTitleTypeface = tv_title?.typeface
    }

    inner class BtnMoreHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val ll_btn_more: LinearLayout? = view!!.findViewById(R.id.ll_btn_more)
    }

    inner class NoItemHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    /**
     * Each non-empty list adds one row for its header and each set "more" flag adds one row (the
     * linked one only while linked sites exist). A total of 0 still yields one row so the
     * empty-state view is shown.
     */
    override fun getItemCount(): Int {
        val linkedSiteSize = if (linkedSiteList.isEmpty()) 0 else linkedSiteList.size + 1
        val usableSiteSize = if (usableSiteList.isEmpty()) 0 else usableSiteList.size + 1

        /**
         * Example: 3 linked sites with hasLinkedMore and 2 usable sites with hasUsableMore give 4
         * + 3 + 1 + 1 = 9 rows.
         */
        val cnt = linkedSiteSize +
                usableSiteSize + (if (hasLinkedMore && linkedSiteList.isNotEmpty()) 1 else 0) + (if (hasUsableMore) 1 else 0)

        return if (cnt != 0) {
            cnt
        } else {
            1
        }
    }

    /**
     * With L linked sites, U usable sites and M = 1 when hasLinkedMore: header at 0, linked sites
     * at 1..L, the linked more button at L + 1, the second header at L + M + 1, then the usable
     * sites and the usable more button. With no linked sites, the single header leads the usable
     * list.
     */
    override fun getItemViewType(position: Int): Int {
        // Each (if isEmpty() 0 else size) term equals the plain list size; with both lists empty,
        // every position is the empty-state row.
        return if ((if (linkedSiteList.isEmpty()) 0 else linkedSiteList.size) + (if (usableSiteList.isEmpty()) 0 else usableSiteList.size) == 0) {
            TYPE_NOITEM

        } else if ((if (linkedSiteList.isEmpty()) 0 else linkedSiteList.size) == 0) {
            // No linked sites: usable sites follow the header at 0, so the usable more button sits
            // at U + 1, e.g. position 3 for two usable sites.
            if (position == 0) TYPE_HEADER else if ((if (hasUsableMore) 1 else 0) != 0 && position == (if (usableSiteList.isEmpty()) 0 else usableSiteList.size) + (if (hasUsableMore) 1 else 0)) TYPE_USABLE_BTN_MORE else TYPE_ITEM
        } else if (position == 0) {
            TYPE_HEADER

        } else if (position == (if (linkedSiteList.isEmpty()) 0 else linkedSiteList.size) + (if (hasLinkedMore) 1 else 0) + 1) {
            // Second header, e.g. at 5 for L = 3 with hasLinkedMore, or at 4 without it.
            TYPE_HEADER

        } else if ((if (hasLinkedMore) 1 else 0) != 0 && position == (if (linkedSiteList.isEmpty()) 0 else linkedSiteList.size) + (if (hasLinkedMore) 1 else 0)) {
            // Only when hasLinkedMore does L + 1 hold the linked more button, e.g. position 4 for
            // three linked sites.
            TYPE_LINKED_BTN_MORE

        } else if ((if (hasUsableMore) 1 else 0) != 0 && position == (if (linkedSiteList.isEmpty()) 0 else linkedSiteList.size) + (if (usableSiteList.isEmpty()) 0 else usableSiteList.size) + (if (hasLinkedMore) 1 else 0) + 1 + (if (hasUsableMore) 1 else 0)) {
            // With L = 3, U = 2 and both flags set, this is 3 + 2 + 1 + 1 + 1 = 8, the last of the
            // 9 rows.
            TYPE_USABLE_BTN_MORE
        } else {
            TYPE_ITEM
        }
    }


    /**
     * Each branch sets both the shown and hidden state of the divider and line views, because a
     * recycled holder keeps whatever an earlier position set.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                val headerHolder = holder as HeaderHolder
                // With no linked sites, the only header titles the addable sites.
                if (linkedSiteList.isEmpty()) {
                    headerHolder.v_divider?.visibility = View.GONE
                    headerHolder.tv_title?.text =
                        context!!.getString(R.string.pass_login_addable_service)

                } else if (headerHolder.tv_title == null) {
                    return

                } else {

                    // The divider is shown only above the second header, separating the two
                    // sections.
                    if (position == 0) {
                        headerHolder.v_divider?.visibility = View.GONE
                    } else {
                        headerHolder.v_divider?.visibility = View.VISIBLE
                    }

                    if (headerHolder.tv_title.context == null) {
                        return

                    } else if (position == 0) {
                        headerHolder.tv_title.text =
                            headerHolder.tv_title.context.getString(R.string.pass_login_connected_service)
                        headerHolder.tv_title.setTextColor(
                            ResourcesCompat.getColor(
                                headerHolder.tv_title.resources,
                                R.color.colorBlack,
                                null
                            )
                        )
                        headerHolder.tv_title.setTypeface(null, Typeface.BOLD)

                    } else {
                        headerHolder.tv_title.text =
                            headerHolder.tv_title.context.getString(R.string.pass_login_addable_service)
                        headerHolder.tv_title.setTextColor(headerHolder.defaultTitleColors)
                        headerHolder.tv_title.typeface = headerHolder.defaultTitleTypeface
                    }
                }
            }
            TYPE_ITEM -> {
                val itemHolder = holder as ItemHolder
                try {
                    val isLinked: Boolean
                    val siteInfo: PassLogin.Sites
                    // Row 0 is the header here, so position p shows usable site p - 1, and the
                    // bottom line is hidden on the last site at position U.
                    if (linkedSiteList.isEmpty()) {
                        isLinked = false
                        siteInfo = usableSiteList[position - 1]
                        itemHolder.tv_date?.visibility = View.GONE

                        if (position == usableSiteList.size) {
                            itemHolder.line?.visibility = View.GONE
                        } else {
                            itemHolder.line?.visibility = View.VISIBLE
                        }

                    } else if (position > linkedSiteList.size) {
                        isLinked = false
                        // Skips the first header, L linked rows, the optional linked more row and
                        // the second header; e.g. L = 3 with hasLinkedMore and position 6 give
                        // index 6 - 3 - 3 = 0.
                        siteInfo =
                            usableSiteList[position - linkedSiteList.size - ((if (hasLinkedMore) 1 else 0) + 2)]
                        itemHolder.tv_date?.visibility = View.GONE

                        // The last usable row is at L + U + M + 1, e.g. 7 for L = 3, U = 2, M = 1.
                        if (position == linkedSiteList.size + usableSiteList.size + (if (hasLinkedMore) 1 else 0) + 1) {
                            itemHolder.line?.visibility = View.GONE
                        } else {
                            itemHolder.line?.visibility = View.VISIBLE
                        }
                    } else {
                        // Linked rows occupy 1..L, so the index is position - 1; only these rows
                        // show the last sign-in date, reformatted from yyyy-MM-dd hh:mm:ss to
                        // yyyy.MM.dd.
                        isLinked = true
                        siteInfo = linkedSiteList[position - 1]
                        itemHolder.tv_date?.visibility = View.VISIBLE

                        try {
                            itemHolder.tv_date?.text = StringUtils.convertDateFormat(
                                "yyyy-MM-dd hh:mm:ss",
                                "yyyy.MM.dd",
                                siteInfo.lastSignInDttm
                            )
                        } catch (e: java.lang.Exception) {
                            // the date text is left as it is when the value cannot be converted
                        }

                        if (position == linkedSiteList.size) {
                            itemHolder.line?.visibility = View.GONE
                        } else {
                            itemHolder.line?.visibility = View.VISIBLE
                        }
                    }

                    itemHolder.tv_site?.text = siteInfo.name
                    itemHolder.iv_site_logo?.loadImageAsync(siteInfo.logoUrl)

                    // The listener captures this bind's siteInfo and isLinked, so a recycled row
                    // reports the site it currently shows.
                    itemHolder.ll_container?.setOnClickListener {
                        itemClick?.onClick(isLinked, it, siteInfo)
                    }
                } catch (e: IndexOutOfBoundsException) {
                    // A position that falls outside a list skips the rest of binding, leaving the
                    // row as a previous bind set it.
                    e.printStackTrace()
                }
            }
            // The empty-state layout needs no data.
            TYPE_NOITEM -> {
            }
            else -> {
                // Reached for both more-button kinds; the flag passed to the listener tells which
                // section's button was tapped.
                val btnMoreHolder = holder as BtnMoreHolder
                val isLinkedList = getItemViewType(position) == TYPE_LINKED_BTN_MORE
                btnMoreHolder.ll_btn_more?.setOnClickListener {
                    moreClick?.onClick(isLinkedList)
                }
            }
        }
    }

    fun setLinkedSiteList(items: LinkSiteList.ResLinkSiteList) {

        items.sites?.run {
            // Sites are appended rather than replaced, so pages accumulate; a null sites list
            // leaves lists and flag unchanged and does not notify.
            hasLinkedMore = items.pageCnt != items.pageNo
            linkedSiteList.addAll(this)
            notifyDataSetChanged()
        }
    }

    fun setUnLinkedSiteList(items: UnLinkSiteList.ResUnLinkSiteList) {

        items.sites?.run {
            // Same paging rule as the linked list, except that notifyDataSetChanged below runs
            // even when sites is null.
            hasUsableMore = items.pageCnt != items.pageNo
            usableSiteList.addAll(this)
        }
        notifyDataSetChanged()
    }

    companion object {
        val TAG: String = PassLoginMainSiteListAdapter::class.java.simpleName
    }

    interface ItemClick {
        /**
         * isLinkedSiteInfo is true for rows from the linked section and false for addable sites.
         */
        fun onClick(isLinkedSiteInfo: Boolean, view: View, siteInfo: PassLogin.Sites)
    }

    interface MoreClick {
        /**
         * isLinkedList is true only for the linked section's more button.
         */
        fun onClick(isLinkedList: Boolean)
    }
}
