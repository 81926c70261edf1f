package com.priralio.smartotp.ui.IntroFragment.splash

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class IntentSchemeData : Parcelable {
    @Parcelize
    data class RP(val sid: String, val appToken: String) : IntentSchemeData()

    @Parcelize
    data class PassLogin(val loginTxId: String, val packageName: String, val callbackScheme: String) : IntentSchemeData()
    @Parcelize
    data class MobileDriverLicense(val tid: String) : IntentSchemeData()

    @Parcelize
    data class MenuCall(val menuId: MenuID, val params: MenuParams) : IntentSchemeData()

    @Parcelize
    object AppLaunchFromScheme : IntentSchemeData()
    @Parcelize
    object Invalid : IntentSchemeData()
}
