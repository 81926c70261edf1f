/*
 * Binds a month header row. It shows the item's year and month as text and reports them to
 * onDataPickerClickListener when the container is tapped. Items that are not ServicePushAlarmDate
 * are ignored.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.setting.ServicePushAlarmInfo

class MainSettingPushAlarmDatePickerViewHolder(itemView: View): MainSettingPushAlarmViewHolder(itemView) {
    var onDataPickerClickListener: (year: Int, month: Int) -> Unit = { _, _ ->  }

    override fun onBindViewHolder(item: ServicePushAlarmInfo) {
        (item as? ServicePushAlarmInfo.ServicePushAlarmDate)?.let { groupItem ->
            itemView.findViewById<ConstraintLayout>(R.id.container).let {
                it?.setOnClickListener {
                    onDataPickerClickListener(groupItem.year, groupItem.month)
                }
            }
            itemView.findViewById<TextView>(R.id.tv_date)?.let {
                // The month is zero-padded to two digits and the year is not padded, so year 7
                // with month 3 shows "7. 03".
                it.text = String.format("%d. %02d", groupItem.year, groupItem.month)
            }
        }
    }
}
