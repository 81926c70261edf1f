/*
 * Builds and fills the asset card rows of the main auth list. onCreateViewHolder inflates the row
 * into an AssetsViewHolder. The four-argument onBindViewHolder then sets the card's background
 * from its position type, wires the click and fills three texts from cardInfo. The payload bind
 * and the other callbacks have empty bodies.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.util.fromHtml

class AssetsDelegate : IAdapterDelegate<AssetsViewHolder, AuthMainItem.AssetsItem> {

    companion object {
        val TAG: String = AssetsDelegate::class.java.simpleName
    }

    override fun onCreateViewHolder(context: Context?, parent: ViewGroup, viewType: Int): AssetsViewHolder {
        // Inflating against parent with attachToRoot false keeps the parent's layout params and
        // leaves attaching to the RecyclerView.
        return AssetsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_main_auth_adapter_assets, parent, false)
        )
    }

    override fun onBindViewHolder(context: Context?, holder: AssetsViewHolder, item: AuthMainItem.AssetsItem?, position: Int) {
        // A null item skips binding, so the holder keeps whatever it last showed.
        item?.run {

            // TYPE_FIRST takes the top drawable and TYPE_END the bottom one; every other value,
            // null included, falls to the middle drawable.
            val itemBgDrawableResId = when (cardBackgroundType) {
                AuthMainItem.AssetsBackgroundType.TYPE_FIRST -> R.drawable.bg_main_list_top
                AuthMainItem.AssetsBackgroundType.TYPE_END -> R.drawable.bg_main_list_bot
                else -> R.drawable.bg_main_list_mid
            }

            holder.clAssetsContent?.setBackgroundResource(itemBgDrawableResId)

            holder.clAssetsContent?.setOnClickListener {
                // The first argument is null and the second is the bound item.
                holder.itemClick?.onClick(null, item)
            }

            // A null cardInfo or field sets the text to null, which clears it.
            holder.tvAssetsTitle?.text = cardInfo?.bannerTitle?.fromHtml()
            holder.tvAssetsDesc?.text = cardInfo?.bannerContentsText?.fromHtml()

            holder.tvBtnText?.text = cardInfo?.buttonText?.fromHtml()
        }
    }

    override fun onBindViewHolder(context: Context?, holder: AssetsViewHolder, cardItem: AuthMainItem.AssetsItem?, position: Int, payloads: List<Any>) {
    }

    override fun onViewRecycled(holder: AssetsViewHolder) {}
    override fun onViewAttachedToWindow(holder: AssetsViewHolder) {}
    override fun onViewDetachedFromWindow(holder: AssetsViewHolder) {}
    override fun onScrollStateChanged(context: Context?, holder: AssetsViewHolder?, item: AuthMainItem.AssetsItem?, newState: Int) {}

}
