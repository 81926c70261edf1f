/*
 * Formats a remaining-seconds count into a fixed display label as LiveData, showing 0 seconds when
 * the count is null.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

object RemainStringMapper: Function<Long?, LiveData<String>> {

    override fun apply(remainSeconds: Long?): LiveData<String> = liveData {
        val remainString = "남은시간 ${remainSeconds ?: 0}초"
        emit(remainString)
    }
}
