package com.priralio.smartotp.ui.IntroFragment.splash

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

sealed class IntentSchemeData : Parcelable, Serializable {
    // What @Parcelize generated (its compiler plugin doesn't load in kotlin-maven-plugin 2.1): the value goes through the
    // parcel serialized, and one CREATOR here serves every subclass (Parcel finds it through Class.getField).
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<IntentSchemeData> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as IntentSchemeData
            override fun newArray(size: Int) = arrayOfNulls<IntentSchemeData>(size)
        }
    }

    @Parcelize
    data class RP(val sid: String, val appToken: String) : IntentSchemeData()

    @Parcelize
    data class PassLogin(val loginTxId: String, val packageName: String, val callbackScheme: String) : IntentSchemeData()
    @Parcelize
    data class MobileDriverLicense(val tid: String) : IntentSchemeData()

    @Parcelize
    data class MenuCall(val menuId: MenuID, val params: MenuParams) : IntentSchemeData()

    @Parcelize
    object AppLaunchFromScheme : IntentSchemeData() { private fun readResolve(): Any = AppLaunchFromScheme }
    @Parcelize
    object Invalid : IntentSchemeData() { private fun readResolve(): Any = Invalid }
}
