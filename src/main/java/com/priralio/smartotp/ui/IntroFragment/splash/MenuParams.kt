package com.priralio.smartotp.ui.IntroFragment.splash

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so the parsed params can be placed in a Bundle or Intent.
 */
sealed class MenuParams: Parcelable, Serializable {
    // What @Parcelize generated (its compiler plugin doesn't load in kotlin-maven-plugin 2.1): the value goes through the
    // parcel serialized, and one CREATOR here serves every subclass (Parcel finds it through Class.getField).
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MenuParams> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as MenuParams
            override fun newArray(size: Int) = arrayOfNulls<MenuParams>(size)
        }
    }

    @Parcelize
    object NoParams: MenuParams() { private fun readResolve(): Any = NoParams }

    @Parcelize
    data class VasParams(@SerializedName("vasCd") val vasCd: String,
                         @SerializedName("vasLinkUrl") val vasLinkUrl: String?,
                         @SerializedName("parameters") val parameters: String?): MenuParams()
}
