/*
 * Holds the auth-history tab parameters in a LiveData that one side posts to and another side
 * observes.
 */
package com.priralio.smartotp.ui.viewmodel.main

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priralio.smartotp.ui.MainActivity.MainActivityTabParams
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel

class AuthViewModel(application: Application) : PassBaseViewModel(application) {

    companion object {
        val TAG: String = AuthViewModel::class.java.simpleName
    }

    private val authHistoryLiveData = MutableLiveData<MainActivityTabParams.AuthHistoryParams>()

    fun sendAuthHistoryParams(authHistoryParams: MainActivityTabParams.AuthHistoryParams) {
        // postValue delivers on the main thread later, so if several values are posted before
        // delivery, observers get only the last.
        authHistoryLiveData.postValue(authHistoryParams)
    }

    /**
     * Returned as read-only LiveData so observers cannot set the value themselves.
     */
    fun getAuthHistoryParams(): LiveData<MainActivityTabParams.AuthHistoryParams> {
        return authHistoryLiveData
    }

}
