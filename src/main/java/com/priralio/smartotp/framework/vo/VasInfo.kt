/*
 * Holds one value-added service entry's display and state fields, mostly plain mutable strings and
 * flags. Two properties, userType and resetCardData, announce changes through a java.beans
 * PropertyChangeSupport to listeners registered with the add and remove methods. resetCardData
 * works as a one-shot signal rather than stored state.
 */
package com.priralio.smartotp.framework.vo

import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport
import java.util.concurrent.atomic.AtomicLong

class VasInfo() {

    var index = ""

    var serviceId = ""

    var type = ""

    var userType: ExternalServiceUserType = ExternalServiceUserType.NONE
        set(value) {
            // The field is written before the event fires, so listeners that read userType see the
            // new value; assigning the same value again sends no event.
            val prevValue = field; field = value; propertyChangeSupport.firePropertyChange(
                "userType", prevValue, value
            )
        }

    var isSupportPush = false

    var title = ""

    var price = ""

    var description = ""

    var vasIconUrl: String? = null

    var vasLinkUrl = ""

    var tmsg = ""

    var ctn = ""

    var parameters: Map<String, Any>? = null

    /**
     * isMultiCtn below is true only when this is false and ctn is non-empty.
     */
    var isUsable: Boolean = false

    //멀티영역
    val isMultiCtn: Boolean
        get() = !isUsable && ctn.isNotEmpty()

    var freeTrialRetractConfirm: String? = null
    var freeRetractConfirm: String? = null
    var freeTrialRetractComplete: String? = null
    var paidRetractComplete: String? = null

    var isDisplayFreeTrial = false
    var vasFreeTrialExpireDt: String? = null

    var paidRetractConfirm: String? = null
    var freeRetractComplete: String? = null

    var vasProductType = ""

    var isPushAgree: Boolean = false

    var isNewBadgeYn: Boolean = false
    var isEventBadgeYn: Boolean = false
    var marketingPushAgreeYn: String? = null
    var marketingUseAgreeYn: String? = null
    var marketingUseBeforeNotice: String? = null
    var marketingUseAfterNotice: String? = null
    var marketingPushBeforeNotice: String? = null
    var marketingPushAfterNotice: String? = null

    var resetCardData: Boolean = false
        set(value) {
            // Assigning true fires a false-to-true event, then the field goes back to false, so
            // every true assignment notifies again and reads always return false; assigning false
            // fires nothing because old and new values match.
            val prevValue = field; field = value; propertyChangeSupport.firePropertyChange(
                "resetCardData", prevValue, value
            ); field = false
        }

    private val propertyChangeSupport = PropertyChangeSupport(this)

    fun addPropertyChangeListener(listener: PropertyChangeListener) {
        propertyChangeSupport.addPropertyChangeListener(listener)
    }

    fun removePropertyChangeListener(listener: PropertyChangeListener) {
        propertyChangeSupport.removePropertyChangeListener(listener)
    }

    //마지막 정보 갱신 시간.
    var latestUpdateMillis: AtomicLong = AtomicLong(0)
}
