package com.priralio.smartotp.framework.api

import android.content.Context
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.response.ResOpenSourceLicense
import com.priralio.smartotp.framework.vo.setting.OpenSourceLicense

/**
 * Lists the open source licences kept in the app's resources.
 */
class ApiOpenSourceLicense(context: Context?) : ApiSyncTask<Any, ResOpenSourceLicense>(context) {
    override val tag: String get() = TAG
    override val sendLogIdentity: String get() = "API_OPEN_SOURCE_LICENSE"

    override fun onProcess(): Result<ResOpenSourceLicense> {
        val res = context.resources
        val titles = res.getStringArray(R.array.open_source_license_title)
        val versions = res.getStringArray(R.array.open_source_license_version)
        val contents = res.getStringArray(R.array.open_source_license_contents)
        val licenses = titles.indices.map { OpenSourceLicense(titles[it], versions[it], contents[it]) }
        return Result(ResultCode.SUCCESS, ResOpenSourceLicense(licenses))
    }

    companion object {
        val TAG: String = ApiOpenSourceLicense::class.java.simpleName
    }
}
