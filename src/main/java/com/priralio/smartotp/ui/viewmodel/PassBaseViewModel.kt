/*
 * Base AndroidViewModel that gives subclasses a shared DataManager and a single event channel.
 * Subclasses post PassViewModelEvent values through sendToEvent, and observers read the same
 * LiveData through the read-only viewModelEvent. The application property casts the application to
 * the app's own class.
 */
package com.priralio.smartotp.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priralio.smartotp.framework.data.DataManager

open class PassBaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Taken from DataManager.getInstance() when the view model is constructed.
     */
    val dataManager = DataManager.getInstance()
    val viewModelEvent: LiveData<PassViewModelEvent> get() = eventLiveData

    companion object {
        val TAG: String = PassBaseViewModel::class.java.simpleName
    }

    private val eventLiveData: MutableLiveData<PassViewModelEvent> = MutableLiveData()
    /**
     * The cast runs on the first read of application and throws if the app's Application is not
     * com.priralio.smartotp.Application.
     */
    private val applicationLazy = lazy { getApplication<Application>() as com.priralio.smartotp.Application }
    val application: com.priralio.smartotp.Application get() = applicationLazy.value
    /**
     * This is the same object as viewModelEvent, typed as mutable so events can be posted.
     * LiveData keeps only the latest value, so a new observer receives the last event.
     */
    val sendToEvent : MutableLiveData<PassViewModelEvent> get() = eventLiveData

    override fun onCleared() {
        super.onCleared()
    }
}
