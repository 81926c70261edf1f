package com.priralio.smartotp.ui.viewmodel.intro

import android.app.Application
import androidx.lifecycle.LiveDataScope
import com.priralio.smartotp.util.DeviceUtil

/**
 * 단말의 mdn을 가져와 emit 하는 코루틴
 * @param application : Application
 */
internal suspend fun LiveDataScope<String?>.emitMdn(application: Application) {
    // Emits the MDN value as returned, with no checks.
    emit(DeviceUtil.getMDN(application))
}
