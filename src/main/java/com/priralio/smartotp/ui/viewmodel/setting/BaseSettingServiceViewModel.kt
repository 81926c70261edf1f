/*
 * Abstract base for a service settings screen that holds data-binding state for joining, push,
 * shake motion and marketing push, and declares the actions that subclasses implement. Joining and
 * retracting are each split into pre, main and post steps, and the inverse methods act on single
 * flags or their dialogs. The companion object supplies the event IDs these screens exchange.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel

abstract class BaseSettingServiceViewModel(application: Application) :
    PassBaseViewModel(application) {
    /**
     * Every field starts as an empty string or false, and this class never writes them, so all
     * values come from subclasses.
     */
    val gnbTitle = ObservableField("")
    val isJoin = ObservableBoolean(false)
    val isSupportPush = ObservableBoolean(false)
    val isAllowPush = ObservableBoolean(false)
    val isSupportShakeMotion = ObservableBoolean(false)
    val isAllowShakeMotion = ObservableBoolean(false)
    val textServiceAgreeRetract = ObservableField("")

    val pushTitle = ObservableField("")
    val isAllowMarketingPush = ObservableBoolean(false)
    val isMarketingPushAgree = ObservableBoolean(false)
    val isAllowMarketingPushUse = ObservableBoolean(false)
    val isMarketingPushUseAgree = ObservableBoolean(false)

    abstract fun init(serviceId: String) // Init Service Info by serviceId.
    abstract fun preJoin()
    abstract fun postJoin()
    abstract fun join()
    abstract fun update()


    abstract fun preRetract()
    abstract fun postRetract()
    abstract fun retract()

    // Push
    abstract fun inversePreAllowPush()  // show allowPush Modal
    /**
     * Separate from inversePreAllowPush, which only shows the modal, so the flag changes only when
     * this method is called.
     */
    abstract fun inverseAllowPush()     // set allowPush
    abstract fun inverseAllowShakeMotion()


    abstract fun inverseMarketingPush()
    abstract fun inverseMarketingPushUse()


    companion object {
        val TAG = BaseSettingServiceViewModel::class.java.simpleName

        // The join and retract IDs are distinct values from 1 to 5, so one event stream can carry
        // both flows.
        const val EVENT_ID_JOIN_NO_ACTION = 1
        const val EVENT_ID_JOIN_AVAILABLE = 2
        const val EVENT_ID_JOIN_START_INTENT = 3

        const val EVENT_ID_RETRACT_NO_ACTION = 4
        const val EVENT_ID_RETRACT_START_INTENT = 5

        const val EVENT_ID_SEND_FIREBASE = 99 // firebase analytics 전송

        // These dialog IDs start at 100, above every other ID here, so they cannot clash with the
        // join, retract or analytics events.
        const val EVENT_ID_SHOW_PUSH_ALLOW_DIALOG = 100
        const val EVENT_ID_INVERSE_MARKETINNG_PUSH_DIALOG = 101
        const val EVENT_ID_INVERSE_MARKETINNG_USE_PUSH_DIALOG = 102
    }
}
