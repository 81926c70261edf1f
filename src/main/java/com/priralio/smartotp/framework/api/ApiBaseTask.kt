/*
 * Serves as the base for API tasks. It holds the application context, a lazily fetched DataManager
 * singleton, request and response slots and a result code, plus log helpers tagged with the
 * subclass's tag. Subclasses supply tag and sendLogIdentity, and isValidParam reports whether a
 * context was given.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import android.util.Log
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.util.Logs

/**
 * API 호출 최상위 baseTask
 *
 * @param REQUEST API 호출 요청 데이터 Object
 * @param RESPONSE API 호출후 결과 콜백의 result 데이터 Object
 */
abstract class ApiBaseTask<REQUEST, RESPONSE>(context: Context?) {
    /**
     * This is set only in init when a non-null context is passed, and reading it otherwise throws,
     * so isValidParam should be checked first.
     */
    internal lateinit var context: Context
    lateinit var resultCode: ResultCode

    private val dataManagerLazy: Lazy<DataManager> =
        lazy { DataManager.getInstance() }
    /**
     * DataManager.getInstance() is first called when dataManager is read, not when the task is
     * constructed.
     */
    val dataManager by dataManagerLazy

    var request: REQUEST? = null
    var response: RESPONSE? = null

    abstract val tag: String
    abstract val sendLogIdentity: String

    fun isValidParam(): Boolean {
        if (!this::context.isInitialized) {
            logD("Context is not Initialized")
            return false
        }
        return true
    }

    internal fun logD(log: String) {
        Log.d(ApiAsyncTask.TAG + "(" + tag + ")", log)
    }

    internal fun logE(log: String) {
        Log.e(ApiAsyncTask.TAG + "(" + tag + ")", log)
    }

    internal open fun vocLog(log: String) {
        Logs.vocLog(sendLogIdentity, log)
    }

    open fun onCleared() {}

    companion object {
        val TAG: String =
            ApiBaseTask::class.java.simpleName
    }

    init {
        // The task keeps the application context rather than the Activity or Service it was given.
        if (context != null) this.context = context.applicationContext
    }
}
