/*
 * Builds and fills the header row above the asset cards. Its bind shows the banner container only
 * when the item has a bannerItem, and makes the banner title report clicks with the header item.
 * As in the card delegate, only the four-argument bind does any work.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthMainItem

class AssetsHeaderDelegate : IAdapterDelegate<AssetsHeaderViewHolder, AuthMainItem.AssetsHeaderItem> {

    companion object {
        val TAG: String = AssetsHeaderDelegate::class.java.simpleName
    }

    override fun onCreateViewHolder(context: Context?, parent: ViewGroup, viewType: Int): AssetsHeaderViewHolder {
        return AssetsHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_main_auth_adapter_assets_header, parent, false)
        )
    }

    override fun onBindViewHolder(context: Context?, holder: AssetsHeaderViewHolder, cardItem: AuthMainItem.AssetsHeaderItem?, position: Int) {
        cardItem?.run {

            run {
                // No bannerItem gives GONE, which also drops the container's space from the
                // layout.
                val visibility = if (cardItem.bannerItem == null) View.GONE else View.VISIBLE
                holder.clAssets?.visibility = visibility
            }

            holder.tvAssetsBannerTitle?.run {
                // Falls back to an empty string so a reused row does not keep an old title. The
                // title is set as plain text, with no fromHtml as in the card rows.
                text = cardItem.bannerItem?.bannerTitle ?: ""
                // Only the title view takes clicks, not the whole container.
                setOnClickListener { holder.itemClick?.onClick(null, cardItem) }
            }
        }
    }

    override fun onBindViewHolder(context: Context?, holder: AssetsHeaderViewHolder, cardItem: AuthMainItem.AssetsHeaderItem?, position: Int, payloads: List<Any>) {
    }

    override fun onViewRecycled(holder: AssetsHeaderViewHolder) {}
    override fun onViewAttachedToWindow(holder: AssetsHeaderViewHolder) {}
    override fun onViewDetachedFromWindow(holder: AssetsHeaderViewHolder) {}
    override fun onScrollStateChanged(context: Context?, holder: AssetsHeaderViewHolder?, item: AuthMainItem.AssetsHeaderItem?, newState: Int) {}

}
