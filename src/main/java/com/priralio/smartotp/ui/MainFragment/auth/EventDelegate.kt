/*
 * Shows an event banner entry in the auth list. onCreateViewHolder inflates the event layout into
 * an EventViewHolder. onBindViewHolder copies the item's cardInfo texts and banner image into that
 * holder and forwards taps on the container to itemClick. It also picks a subscription icon from
 * the user's state for the card's vasCd, which it looks up in the DataManager singleton.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import com.priralio.smartotp.util.*
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.util.fromHtml
import com.priralio.smartotp.util.loadImage

class EventDelegate : IAdapterDelegate<EventViewHolder, AuthMainItem.EventItem> {
    companion object {
        val TAG: String = EventDelegate::class.java.simpleName
    }

    override fun onCreateViewHolder(
        context: Context?,
        parent: ViewGroup,
        viewType: Int
    ): EventViewHolder {
        "ViewGroup : $parent".i(TAG)

        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_main_auth_adapter_event, parent, false)
        return EventViewHolder(v)
    }

    /**
     * 이벤트 배너 항목을 화면에 할당
     *
     * 1. 타이틀, 설명, 버튼 텍스트 갱신
     * 2. 배너 이미지 로드
     * 3. vasCd 가입 상태에 따른 아이콘 할당
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(
        context: Context?,
        holder: EventViewHolder,
        item: AuthMainItem.EventItem?,
        position: Int
    ) {
        "onBindViewHolder position : $position".i(TAG)

        item?.let {
            holder.tvTitle?.run {
                // Every cardInfo read is a safe call, so a null cardInfo leaves the title and
                // button text empty instead of throwing.
                text = item.cardInfo?.vasTitle
            }
            holder.tvDesc?.run {
                // bannerContentsText holds markup that is turned into styled text through
                // fromHtml; when it is null, the whole expression is null.
                text = item.cardInfo?.bannerContentsText?.let { it.fromHtml() }
            }

            holder.ivBanner?.run {
                loadImage(item.cardInfo?.eventImgUrl, R.drawable.img_banner_03_bg, R.drawable.img_banner_03_bg)
            }

            holder.tvBtnText?.run {
                text = item.cardInfo?.buttonText
            }

            holder.rlContainer?.run {
                setOnClickListener {
                    // 클릭 이벤트 전달
                    holder.itemClick?.onClick(it, item)
                }
            }

            // 타이틀아이콘 표기를 위한 vasCd 값을 이용한 가입 상태 체크
            val iconDrawable: Int
            // If no service info is stored for this vasCd, this bind leaves the icon's background
            // and visibility as they were.
            val authUserInfo =
                DataManager.getInstance().getExternalSvcInfo(item.cardInfo?.vasCd)
            if (authUserInfo != null) {
                // PAID and ONE_MONTH_TRIAL share one icon and FREE gets another. Any other type
                // maps to -1, meaning the background is left unchanged; for example, a FREE user
                // gets ico_scription2_2.
                iconDrawable =
                    if (authUserInfo.userType == ExternalServiceUserType.PAID || authUserInfo.userType == ExternalServiceUserType.ONE_MONTH_TRIAL) {
                        R.drawable.ico_scription2_1
                    } else if (authUserInfo.userType == ExternalServiceUserType.FREE) {
                        R.drawable.ico_scription2_2
                    } else {
                        -1
                    }

                if (iconDrawable != -1) {
                    holder.ivScription?.run {
                        setBackgroundResource(iconDrawable)
                    }
                }
                holder.ivScription?.run {
                    // Visibility is decided apart from the icon choice: only NONE hides the view.
                    // A type that mapped to -1 but is not NONE still shows the view with whatever
                    // background it already had.
                    visibility = if (authUserInfo.userType == ExternalServiceUserType.NONE) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        context: Context?,
        holder: EventViewHolder,
        cardItem: AuthMainItem.EventItem?,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onScrollStateChanged(
        context: Context?,
        holder: EventViewHolder?,
        item: AuthMainItem.EventItem?,
        newState: Int
    ) {
    }

    override fun onViewAttachedToWindow(holder: EventViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: EventViewHolder) {
    }

    override fun onViewRecycled(holder: EventViewHolder) {
    }
}
