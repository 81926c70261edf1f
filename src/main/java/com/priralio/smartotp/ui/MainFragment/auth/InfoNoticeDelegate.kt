/*
 * Shows an auth-screen item's card banners in a looping, auto-scrolling pager, with a row of dots
 * marking the current card. onCreateViewHolder inflates the slide layout into an
 * InfoNoticeViewHolder. onBindViewHolder sizes the dot row to the card count and builds a fresh
 * TopBannerViewPagerHolderAdapter over the card list. It then listens for indicator changes so it
 * can enable the matching dot and record the index in curPosition. The inner adapter fills each
 * banner page from one CardBanner and wraps taps before handing them to the holder's click
 * callback. The payload bind and the attach, detach, recycle and scroll hooks have empty bodies.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.framework.vo.auth.CardBanner
import com.priralio.smartotp.ui.common.view.viewpager.InfiniteLoopViewPager
import com.priralio.smartotp.ui.common.view.viewpager.InfiniteLoopViewPagerAdapter
import com.priralio.smartotp.util.loadImage

class InfoNoticeDelegate : IAdapterDelegate<InfoNoticeViewHolder, AuthMainItem.InfoNoticeItem> {

    companion object {
        val TAG: String = InfoNoticeDelegate::class.java.simpleName
    }

    inner class TopBannerViewPagerHolderAdapter(context: Context, adapterData: List<CardBanner>, isInfiniteLoop: Boolean) : InfiniteLoopViewPagerAdapter<CardBanner, View>(context, adapterData, isInfiniteLoop) {

        /**
         * When this is null, taps on a page are ignored; onBindViewHolder copies it from the
         * holder before the adapter is attached.
         */
        var itemClick: MainAuthAdapter.ItemClick? = null

        private val simpleName = TopBannerViewPagerHolderAdapter::class.java.simpleName

        var mContext: Context? = context

        override fun onCreateInstantiateItem(container: ViewGroup, viewType: Int): View {
            var itemView: View? = LayoutInflater.from(mContext)
                ?.inflate(R.layout.layout_main_auth_adapter_slider_banner_item, container, false)

            // A null inflation result falls back to a bare View with no children, so every
            // findViewById in onBindInstantiateItem returns null and that page stays blank.
            if (itemView == null) {
                itemView = View(mContext)
            } else {
                itemView.findViewById<ImageView>(R.id.iv_banner)?.let { imageView ->
                    imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imageView.adjustViewBounds = true
                }
            }
            return itemView
        }

        override fun onBindInstantiateItem(instantiateItem: View, position: Int) {

            val item = getItem(position)

            instantiateItem.findViewById<ImageView>(R.id.iv_banner)?.let { imageView ->
                imageView.loadImage(
                    item.bannerUrl,
                    R.drawable.img_banner_defalut_2,
                    R.drawable.img_banner_defalut_1
                )
            }

            instantiateItem.findViewById<TextView>(R.id.tv_title)?.let { tv ->
                tv.text = item.bannerTitle
            }


            instantiateItem.findViewById<TextView>(R.id.tv_desc)?.let { tv ->
                tv.text = item.bannerContentsText
            }

            instantiateItem.findViewById<TextView>(R.id.tv_btn_text)?.let { tv ->
                tv.text = item.buttonText
            }

            // The tapped banner is wrapped in an InfoClickItem and passed as the second argument,
            // with null as the first.
            instantiateItem.setOnClickListener {
                itemClick?.let { click ->

                    val clickItem = AuthMainItem.InfoClickItem().apply {
                        clickItem = item
                    }
                    click.onClick(null, clickItem)
                }
            }
        }

        /**
         * Every page reports view type 0, so onCreateInstantiateItem never branches on viewType.
         */
        override fun getViewType(position: Int): Int {
            return 0
        }
    }

    override fun onCreateViewHolder(context: Context?, parent: ViewGroup, viewType: Int): InfoNoticeViewHolder {

        val viewHolder = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_main_auth_adapter_info_slide, parent, false).let { vg ->
                /// ViewHolder 생성
                InfoNoticeViewHolder(vg)
            }

        return viewHolder
    }

    override fun onBindViewHolder(
        context: Context?,
        holder: InfoNoticeViewHolder,
        cardItem: AuthMainItem.InfoNoticeItem?,
        position: Int
    ) {

        // 전체 인디케이터 표시
        holder.indicatorContainer?.let { container ->

            if (context != null) {
                // A null item or card list counts as 0. If dots remain from an earlier bind, the
                // count mismatch clears the row and adds none.
                val count = cardItem?.cardList?.size ?: 0
                updateIndicatorDots(context, container, count)
            }
        }


        holder.viewPager?.apply {
            setOffscreenPageLimit(7)
            setAutoScrollInterval(5000)
        }

        holder.viewPager?.let { vp ->

            if (context == null || cardItem == null) return
            val list = cardItem.cardList ?: return

            // A new adapter is built on every bind, so a recycled holder always shows the current
            // item's cards.
            val adapter = TopBannerViewPagerHolderAdapter(context, list, true)
            adapter.itemClick = holder.itemClick

            vp.adapter = adapter
        }



        // Dots are created disabled, so none is enabled until this listener first fires. For
        // example, with 3 dots and currentIndicator 1, only dot 1 ends up enabled.
        holder.viewPager?.setOnIndicatorChangeListener(object: InfiniteLoopViewPager.OnIndicatorChangeListener{
            override fun onIndicatorChanged(currentIndicator: Int) {

                holder.indicatorContainer?.let {
                    val childCount = it.childCount
                    for (i in 0 until childCount) {
                        val view = it.getChildAt(i)

                        val isSelected = i == currentIndicator
                        view.isEnabled = isSelected
                    }
                }

                // curPosition belongs to the delegate, not the holder, so every holder this
                // delegate binds shares one saved index.
                curPosition = currentIndicator
            }

        })

        // The last reported indicator index is reapplied without animation, which restores the
        // page after a rebind.
        holder.viewPager?.setCurrentItem(curPosition, false)
    }

    var curPosition: Int = 0

    /**
     * Builds one dot ImageView per card. At a density of 2.0, each dot is 12 by 12 px with 8 px
     * margins on the left and right.
     */
    private fun updateIndicatorDots(context: Context, container: ViewGroup, itemCount: Int = 0) {

        val resources = context.resources
        val dotWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6.0f,
            resources.displayMetrics
        ).toInt()

        val dotHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6.0f,
            resources.displayMetrics
        ).toInt()

        val dotLr = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4.0f,
            resources.displayMetrics
        ).toInt()

        val params = LinearLayout.LayoutParams(dotWidth, dotHeight).apply {
            setMargins(dotLr, 0, dotLr, 0)
        }

        /// 전체 indicator 갯수가 이전과 다르면 새로 설정
        if (container.childCount != itemCount) {

            // 최초 추가 전에 초기화
            container.removeAllViews()

            for(i in 0 until itemCount) {
                val imageView = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    layoutParams = params
                    adjustViewBounds = true
                    setImageResource(R.drawable.selector_info_banner_dot)
                    // Every new dot starts disabled, so the selector drawable shows its disabled
                    // state until the indicator listener enables one dot.
                    isEnabled = false
                }
                container.addView(imageView)
            }
        }
    }

    override fun onBindViewHolder(
        context: Context?,
        holder: InfoNoticeViewHolder,
        item: AuthMainItem.InfoNoticeItem?,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onViewAttachedToWindow(holder: InfoNoticeViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: InfoNoticeViewHolder) {
    }

    override fun onViewRecycled(holder: InfoNoticeViewHolder) {
    }

    override fun onScrollStateChanged(
        context: Context?,
        holder: InfoNoticeViewHolder?,
        item: AuthMainItem.InfoNoticeItem?,
        newState: Int
    ) {
    }
}
