/*
 * Holds the site shown on a detail screen and an adapter for its entries. setData publishes the
 * site through the read-only siteInfo LiveData, and removeItem forwards straight to the adapter.
 */
package com.priralio.smartotp.ui.viewmodel.passlogin

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.passlogin.main.PassLoginMainSiteInfoListAdapter
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel

class PassLoginMainSiteDetailViewModel(application: Application): PassBaseViewModel(application) {
    companion object {
        val TAG = PassLoginMainSiteListViewModel::class.java.simpleName
    }

    val adapter = PassLoginMainSiteInfoListAdapter()
    private val _siteInfo = MutableLiveData<PassLogin.Sites>()
    val siteInfo: LiveData<PassLogin.Sites>
        get() = _siteInfo

    fun removeItem(item: PassLogin.NeedInfos) {
        adapter.removeItem(item)
    }

    fun setData(data: PassLogin.Sites) {
        // Assigning value directly requires the main thread; background callers would need
        // postValue instead.
        _siteInfo.value = data
    }
}
