/*
 * Base class for the push-alarm row holders, so an adapter can bind any ServicePushAlarmInfo
 * through one call.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.priralio.smartotp.framework.vo.setting.ServicePushAlarmInfo

abstract class MainSettingPushAlarmViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    abstract fun onBindViewHolder(item: ServicePushAlarmInfo)
}
