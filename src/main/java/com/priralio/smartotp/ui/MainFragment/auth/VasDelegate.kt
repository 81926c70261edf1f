/*
 * Inflates and binds one VAS card row of the main auth list. It builds a VasViewHolder from its
 * layout, then fills the title, HTML-rendered description, banner image and button text from the
 * item's cardInfo. A subscription badge comes from the user type DataManager reports for the
 * card's vasCd, and a tap on the container goes to the holder's itemClick with the item. The
 * payload bind and the recycle, attach, detach and scroll callbacks have empty bodies.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.util.fromHtml
import com.priralio.smartotp.util.loadImageAsync

class VasDelegate : IAdapterDelegate<VasViewHolder, AuthMainItem.VasItem> {

    companion object {
        val TAG = VasDelegate::class.java.simpleName
    }

    override fun onCreateViewHolder(context: Context?, parent: ViewGroup, viewType: Int): VasViewHolder {
        // attachToRoot is false because the list attaches the returned view itself.
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.layout_main_auth_adapter_vas, parent, false)
        return VasViewHolder(layout)
    }

    override fun onBindViewHolder(context: Context?, holder: VasViewHolder, item: AuthMainItem.VasItem?, position: Int) {
        // A null item leaves every view untouched, so a reused row keeps its earlier content.
        item?.let {
            holder.tvTitle?.let {
                it.text = item.cardInfo?.vasTitle
            }

            holder.tvDesc?.let {
                it.text = item.cardInfo?.bannerContentsText?.fromHtml()
            }

            holder.ivBanner?.let {
                it.loadImageAsync(item.cardInfo?.eventImgUrl)
            }

            holder.tvBtnText?.let {
                it.text = item.cardInfo?.buttonText
            }

            val vasCd = item.cardInfo?.vasCd

            // 월정액 이미지 설정(이용 유형에 따라 배경 적용, NONE 이면 Gone)
            DataManager.getInstance().getExternalSvcInfo(vasCd)?.let {
                // For example, PAID or ONE_MONTH_TRIAL picks ico_banner_scription and FREE picks
                // ico_scription_2, while any other type yields -1.
                val scriptionImg = when (it.userType) {
                    ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL -> R.drawable.ico_banner_scription
                    ExternalServiceUserType.FREE -> R.drawable.ico_scription_2
                    else -> -1
                }

                // -1 is a marker, not a resource id, so the badge keeps its previous background.
                if(scriptionImg != -1) holder.ivScription?.setBackgroundResource(scriptionImg)

                // Only NONE hides the badge, and any other type shows it. If no service info
                // exists for vasCd, this whole block is skipped.
                holder.ivScription?.visibility = if(it.userType == ExternalServiceUserType.NONE) View.GONE else View.VISIBLE
            }

            // The listener is replaced on every bind, so it always reports the item bound last.
            holder.rlContainer?.setOnClickListener { v ->
                holder.itemClick?.onClick(v, item)
            }
        }
    }

    /**
     * With an empty body, a payload-only bind leaves the row unchanged.
     */
    override fun onBindViewHolder(
        context: Context?,
        holder: VasViewHolder,
        cardItem: AuthMainItem.VasItem?,
        position: Int,
        payloads: List<Any>
    ) {

    }

    override fun onViewRecycled(holder: VasViewHolder) {
    }

    override fun onViewAttachedToWindow(holder: VasViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: VasViewHolder) {
    }

    override fun onScrollStateChanged(context: Context?, holder: VasViewHolder?, item: AuthMainItem.VasItem?, newState: Int) {
    }
}
