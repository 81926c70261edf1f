/*
 * Binds one push-alarm list row for either a VAS child item or an event child item. It fills the
 * icon, title, time and both new-badge views, then routes a tap to the callback for that subtype.
 * The two branches do the same view work and differ only in which callback fires and with which
 * fields. Any other item type leaves the row as it was, including its earlier click listener.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.setting.ServicePushAlarmInfo
import com.priralio.smartotp.util.loadImage

class MainSettingPushAlarmChildViewHolder(itemView: View): MainSettingPushAlarmViewHolder(itemView) {
    /**
     * The click lambdas read this property when the row is tapped, so a handler assigned after
     * binding still takes effect.
     */
    var onVasItemClickListener: (vasCd: String, appLink: String, vasLinkUrl: String?, parameter: String?) -> Unit = { _, _, _, _ ->  }
    var onEventItemClickListener: (eventSeq: String, certDeadline: Long?) -> Unit = { _, _ ->  }

    override fun onBindViewHolder(item: ServicePushAlarmInfo) {
        if(item is ServicePushAlarmInfo.ServicePushAlarmValidateVasChild) {
            itemView.findViewById<ImageView>(R.id.iv_icon)?.let {
                it.loadImage(item.imgUrl, R.drawable.alarm_default, R.drawable.alarm_default)
            }

            itemView.findViewById<TextView>(R.id.tv_title)?.let {
                it.text = item.title
            }

            itemView.findViewById<TextView>(R.id.tv_time)?.let {
                it.text = item.time
            }

            itemView.findViewById<ImageView>(R.id.iv_new_badge)?.let {
                // The image badge and the text badge both follow the same flag, so they are shown
                // or hidden together.
                it.isVisible = item.displayBadgeYn // .. 뱃지 표시
            }
            itemView.findViewById<TextView>(R.id.tv_new_badge)?.let {
                it.isVisible = item.displayBadgeYn // .. 뱃지 표시
            }

            // Setting the listener again on each bind keeps a recycled row from firing the
            // previous item's values.
            itemView.setOnClickListener {
                onVasItemClickListener(item.vasCd, item.appLink, item.vasLinkUrl, item.parameter)
            }
        } else if(item is ServicePushAlarmInfo.ServicePushAlarmValidateEventChild) {
            itemView.findViewById<ImageView>(R.id.iv_icon)?.let {
                it.loadImage(item.imgUrl, R.drawable.alarm_default, R.drawable.alarm_default)
            }

            itemView.findViewById<TextView>(R.id.tv_title)?.let {
                it.text = item.title
            }

            itemView.findViewById<TextView>(R.id.tv_time)?.let {
                it.text = item.time
            }

            itemView.findViewById<ImageView>(R.id.iv_new_badge)?.let {
                it.isVisible = item.displayBadgeYn // .. 뱃지 표시
            }
            itemView.findViewById<TextView>(R.id.tv_new_badge)?.let {
                it.isVisible = item.displayBadgeYn // .. 뱃지 표시
            }

            itemView.setOnClickListener {
                // The event's expirationTime goes out as certDeadline and may be null.
                onEventItemClickListener(item.eventSeq, item.expirationTime)
            }
        }
    }
}
