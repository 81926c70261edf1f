/*
 * Shows the title of a ServicePushAlarmGroup as a section header. Any other item type, or a
 * missing title view, leaves the row unchanged.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.view.View
import android.widget.TextView

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.setting.ServicePushAlarmInfo

class MainSettingPushAlarmGroupViewHolder(itemView: View): MainSettingPushAlarmViewHolder(itemView) {

    override fun onBindViewHolder(item: ServicePushAlarmInfo) {
        (item as? ServicePushAlarmInfo.ServicePushAlarmGroup)?.let { groupItem ->
            itemView.findViewById<TextView>(R.id.tv_title)?.let {
                it.text = groupItem.title
            }
        }
    }
}
