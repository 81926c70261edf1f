/*
 * Declares a settings view model that adds nothing to PassBaseViewModel beyond a TAG holding its
 * class's simple name.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application

import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel

class SettingServiceWithdrawViewModel(application: Application) :
    PassBaseViewModel(application) {

    companion object {
        val TAG: String = SettingServiceWithdrawViewModel::class.java.simpleName
    }
}
