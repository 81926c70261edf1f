/*
 * In this synchronous base, process checks the parameters, runs the subclass's onProcess and calls
 * onCleared on both paths before returning.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

abstract class ApiSyncTask<REQUEST, RESPONSE>(context: Context?) : ApiBaseTask<REQUEST, RESPONSE>(context) {

    fun process(): Result<RESPONSE> {
        if (!isValidParam()) {
            logD("Context is null")
            onCleared()
            return Result(ResultCode.ERROR_INVALID_API_PARAMS)
        }

        val result = onProcess()
        onCleared()
        return result
    }

    abstract fun onProcess(): Result<RESPONSE>
}
