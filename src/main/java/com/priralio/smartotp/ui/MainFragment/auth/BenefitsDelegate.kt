/*
 * Shows the benefits section of the main auth list as a looping banner pager that scrolls by
 * itself. onCreateViewHolder inflates the section layout. onBindViewHolder builds a fresh
 * TopBannerViewPagerHolderAdapter from cardItem.cardList and hands it the holder's itemClick. Each
 * page of that adapter loads one banner's eventImgUrl and, when tapped, sends a BenefitsClickItem
 * holding the banner and page position. The other lifecycle callbacks do nothing.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthMainItem.BenefitsBanner
import com.priralio.smartotp.framework.vo.auth.AuthMainItem.BenefitsClickItem
import com.priralio.smartotp.framework.vo.auth.AuthMainItem.BenefitsItem
import com.priralio.smartotp.ui.common.view.viewpager.InfiniteLoopViewPagerAdapter
import com.priralio.smartotp.util.loadImageAsync

class BenefitsDelegate : IAdapterDelegate<BenefitsViewHolder, BenefitsItem> {
    companion object {
        val TAG: String = BenefitsDelegate::class.java.simpleName
    }

    override fun onCreateViewHolder(context: Context?, parent: ViewGroup, viewType: Int): BenefitsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_main_auth_adapter_benefits, parent, false)
        return BenefitsViewHolder(view)
    }

    override fun onBindViewHolder(context: Context?, holder: BenefitsViewHolder, cardItem: BenefitsItem?, position: Int) {
        // 5 * 1000L is 5000 milliseconds. It is set on every bind, even when no adapter is
        // installed below.
        holder.viewPager?.setAutoScrollInterval(5 * 1000L)
        // A new adapter is built on every bind. If context, cardItem or cardList is null, the
        // pager keeps whatever adapter it already had.
        holder.viewPager?.let { vp ->
            if (context != null && cardItem != null && cardItem.cardList != null) {
                val entity = TopBannerViewPagerHolderAdapter(context, cardItem.cardList!!, true)
                // The callback is copied when the row is bound, so a later change to
                // holder.itemClick reaches this pager only after the next bind.
                entity.itemClick = holder.itemClick
                vp.adapter = entity
            }
        }
    }

    /**
     * Payload-only rebinds leave the pager and its adapter untouched.
     */
    override fun onBindViewHolder(context: Context?, holder: BenefitsViewHolder, cardItem: BenefitsItem?, position: Int, payloads: MutableList<Any>) {
    }

    override fun onViewRecycled(holder: BenefitsViewHolder) {
    }

    override fun onViewAttachedToWindow(holder: BenefitsViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: BenefitsViewHolder) {
    }

    override fun onScrollStateChanged(context: Context?, holder: BenefitsViewHolder?, item: BenefitsItem?, newState: Int) {
    }

    inner class TopBannerViewPagerHolderAdapter(
        context: Context,
        adapterData: List<BenefitsBanner>?,
        isInfiniteLoop: Boolean
    ) : InfiniteLoopViewPagerAdapter<BenefitsBanner, View>(context, adapterData, isInfiniteLoop) {

        private val TAG = TopBannerViewPagerHolderAdapter::class.java.simpleName
        var mContext: Context? = context
        var itemClick : MainAuthAdapter.ItemClick? = null

        override fun onCreateInstantiateItem(container: ViewGroup, viewType: Int): View {
            // Pages are inflated with mContext. If inflation yields null, an empty View is
            // returned so the pager still gets a page.
            return LayoutInflater.from(mContext).inflate(R.layout.layout_main_auth_adapter_benefits_slider_banner_item, container, false)?.let { view ->
                val iv = view.findViewById<ImageView>(R.id.iv_banner)
                iv?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                iv?.adjustViewBounds = true
                view
            } ?: View(mContext)
        }

        /**
         * All pages share the single view type 0, so any created page can show any banner.
         */
        override fun getViewType(position: Int): Int {
            return 0
        }

        override fun onBindInstantiateItem(instantiateItem: View, position: Int) {
            val item = getItem(position)
            instantiateItem.findViewById<ImageView>(R.id.iv_banner)?.let { iv ->
                iv.loadImageAsync(item.eventImgUrl)
            }

            // The listener captures this bind's item and position, so a rebound page must set it
            // again, which happens here on every bind.
            instantiateItem.setOnClickListener {
                itemClick?.let { itemClick ->
                    val clickItem = BenefitsClickItem()
                    clickItem.clickItem = item
                    clickItem.index = position
                    itemClick.onClick(null, clickItem)

                }
            }
        }
    }

}
