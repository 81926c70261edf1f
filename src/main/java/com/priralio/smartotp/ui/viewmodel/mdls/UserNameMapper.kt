/*
 * Maps a MobileDriverLicense to LiveData of its holder's name. It emits an empty string when the
 * license or its name is null.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.priralio.smartotp.framework.vo.MobileDriverLicense

object UserNameMapper : Function<MobileDriverLicense?, LiveData<String>> {

    override fun apply(mobileDriverLicense: MobileDriverLicense?): LiveData<String> = liveData {
        val userName = mobileDriverLicense?.name ?: ""
        emit(userName)
    }
}
