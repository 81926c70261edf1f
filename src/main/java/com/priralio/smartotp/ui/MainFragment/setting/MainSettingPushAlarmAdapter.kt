/*
 * Displays a flat list of push alarm entries as one RecyclerView. Each entry's subtype picks a
 * view type: group is 0, child is 1 and date is 2. onCreateViewHolder inflates the matching layout
 * and holder for that type. Binding is delegated to the holder's own onBindViewHolder. Click
 * callbacks held here are copied into child and date-picker holders at creation time. Because of
 * that, they should be set before the list is first laid out.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.setting.ServicePushAlarmInfo

class MainSettingPushAlarmAdapter : RecyclerView.Adapter<MainSettingPushAlarmViewHolder>() {
    companion object {
        val TAG: String = MainSettingPushAlarmAdapter::class.java.simpleName
    }

    /**
     * The single source for item count, view type and binding. setServicePushAlarmInfos refills it
     * in place.
     */
    val servicePushAlarmInfos = ArrayList<ServicePushAlarmInfo>()
    override fun getItemCount(): Int {
        return servicePushAlarmInfos.size
    }

    /**
     * Defaults to a no-op taking year and month, so holders always receive a callable listener
     * even if none was set.
     */
    private var dataPickerClickListener: (Int, Int) -> Unit = { year, month -> }

    private var vasItemClickListener: (String, String, String?, String?) -> Unit = { vasCd, appLink, evtCode, evtSeqId -> }

    private var eventItemClickListener: (String, Long?) -> Unit = { eventSeq, evtSeqId -> }


    fun getOnDataPickerClickListener(): (Int, Int) -> Unit {
        return dataPickerClickListener
    }

    /**
     * Replacing a listener affects only holders created afterwards, because onCreateViewHolder
     * copies the current lambda into each new holder.
     */
    fun setOnDataPickerClickListener(listener: (Int, Int) -> Unit) {
        dataPickerClickListener = listener
    }

    fun getOnVasItemClickListener(): (String, String, String?, String?) -> Unit {
        return vasItemClickListener
    }

    fun setOnVasItemClickListener(listener: (String, String, String?, String?) -> Unit) {
        vasItemClickListener = listener
    }

    fun getOnEventItemClickListener(): (String, Long?) -> Unit {
        return eventItemClickListener
    }

    fun setOnEventItemClickListener(listener: (String, Long?) -> Unit) {
        eventItemClickListener = listener
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen. notifyDataSetChanged then rebinds every row.
     */
    fun setServicePushAlarmInfos(items: ArrayList<ServicePushAlarmInfo>) {
        this.servicePushAlarmInfos.clear()
        this.servicePushAlarmInfos.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * The when needs no else, so these three subtypes cover every ServicePushAlarmInfo. For
     * example, a list of Group, Child, Child, Date gives view types 0, 1, 1, 2.
     */
    override fun getItemViewType(position: Int): Int {
        val item = servicePushAlarmInfos[position]
        return when (item) {
            is ServicePushAlarmInfo.ServicePushAlarmGroup -> 0
            is ServicePushAlarmInfo.ServicePushAlarmChild -> 1
            is ServicePushAlarmInfo.ServicePushAlarmDate -> 2
        }
    }

    override fun onBindViewHolder(holder: MainSettingPushAlarmViewHolder, position: Int) {

        val item = servicePushAlarmInfos[position]
        // The holder was built for this position's view type, so it always receives an item of the
        // subtype it expects.
        holder.onBindViewHolder(item)
    }

    /**
     * getItemViewType returns only 0, 1 or 2. The else branch falls back to the group layout and
     * holder for any other value.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MainSettingPushAlarmViewHolder {
        return when (viewType) {
            0 -> {
                val view =
                        LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_setting_push_alarm_group, viewGroup, false)
                MainSettingPushAlarmGroupViewHolder(view)
            }

            1 -> {
                val view =
                        LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_setting_push_alarm_child, viewGroup, false)
                MainSettingPushAlarmChildViewHolder(view).apply {
                    // Only child rows get the VAS and event callbacks. Group rows receive no
                    // listeners.
                    this.onVasItemClickListener = this@MainSettingPushAlarmAdapter.vasItemClickListener
                    this.onEventItemClickListener = this@MainSettingPushAlarmAdapter.eventItemClickListener
                }
            }
            2 -> {
                val view =
                        LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_setting_push_alarm_datepicker, viewGroup, false)
                MainSettingPushAlarmDatePickerViewHolder(view).apply {
                    // The date row's holder receives the year and month callback.
                    this.onDataPickerClickListener = this@MainSettingPushAlarmAdapter.dataPickerClickListener
                }
            }
            else -> {
                val view =
                        LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_setting_push_alarm_group, viewGroup, false)
                MainSettingPushAlarmGroupViewHolder(view)
            }

        }


    }
}
