/*
 * Opens the detail settings screen for one value-added service and reports whether that service's
 * user type changed while the screen was open. process reads the service code, looks up its
 * VasInfo and registers a property listener before launching the screen. When the screen's result
 * comes back under the matching request code, the step returns. getResultBundle then reports the
 * change flag, and finish unregisters the listener.
 */
package com.priralio.smartotp.provisioning.externalSvc

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.provisioning.BaseProvisioningDelegate
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import java.beans.PropertyChangeListener

class VasSettingDelegate(activity: ProvisioningActivity) : BaseProvisioningDelegate(activity) {

    companion object {
        val TAG = VasSettingDelegate::class.java.simpleName
    }

    /**
     * Kept in a field so that finish removes the listener from the same object it was added to.
     */
    var vasInfo: VasInfo? = null
    /**
     * Set to true on any userType change and never reset here. It is reported as
     * RES_VAS_CHANGED_STATE.
     */
    var isChangeState: Boolean = false
    /**
     * Lazy creation yields one instance, so the listener added in process is the same one removed
     * in finish. Changes to other properties are ignored.
     */
    private val propertyChangeListener: PropertyChangeListener by lazy {
        PropertyChangeListener {
            if (it.propertyName == VasInfo::userType.name) {
                isChangeState = true
            }
        }
    }

    override fun finish() {
        super.finish()
        vasInfo?.removePropertyChangeListener(propertyChangeListener)
    }

    override fun getResultBundle(): Bundle? {
        return bundleOf(
            "RES_VAS_CHANGED_STATE" to isChangeState
        )
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onResult(requestCode, resultCode, data)
        // Any result code from the settings screen ends the step with true. What changed is
        // carried only by the flag.
        if (requestCode == PassUIRequestCode.REQ_MOVE_VAS_SETTING.ordinal) {
            returnActivity(true)
        }
    }

    override fun process() {
        super.process()

        val data = data?.getString("VAS_CD", "") ?: ""
        if (data.isEmpty()) {

            returnActivity(false)
            return
        }
        vasInfo = DataManager.instance.getExternalSvcInfo(data)
        if (vasInfo == null) {

            returnActivity(false)
            return
        }
        // The listener is attached before the screen opens, so userType changes made there are
        // caught.
        vasInfo?.apply {
            addPropertyChangeListener(propertyChangeListener)
        }

        // With no activity, nothing is launched and the step never returns.
        activity?.let {
            PassUICompat.startVasDetailSetting(
                it,
                data,
                PassUIRequestCode.REQ_MOVE_VAS_SETTING.ordinal
            )
        }

    }

}
