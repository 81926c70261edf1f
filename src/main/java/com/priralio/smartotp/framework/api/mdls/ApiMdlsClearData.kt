/*
 * Wipes every stored WBC item this module keeps, then removes each serial number the WBC holds and
 * drops the wbc reference.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.api.wbc

class ApiMdlsClearData(context: Context?) : ApiMdlsTask<Any?, Any?>(context) {

    override val tag: String = TAG

    override suspend fun onProcess(): Result<Any?> {
        WBCDataFunc.License.remove(context)
        WBCDataFunc.LicensePhoto.remove(context)
        WBCDataFunc.ServiceID.remove(context)
        WBCDataFunc.Uuid.remove(context)
        WBCDataFunc.TempServiceID.remove(context)
        WBCDataFunc.TempUuid.remove(context)
        if (ApiManager.initWBC(context).resultCode == ResultCode.SUCCESS) {
            // Serials are removed only if WBC initialises. Each dissue runs inside runCatching, so
            // one failure does not stop the rest. The result is SUCCESS either way.
            wbc?.serialNumbers?.forEach {
                runCatching { wbc?.dissue(it) }
            }
        }
        wbc = null
        return Result(ResultCode.SUCCESS)
    }

    override val sendLogIdentity: String get() {
        return "API_MDLS_CLEAR_DATA"
    }

    companion object {
        val TAG = ApiMdlsClearData::class.java.simpleName
    }
}
