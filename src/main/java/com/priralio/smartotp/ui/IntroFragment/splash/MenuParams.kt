package com.priralio.smartotp.ui.IntroFragment.splash

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so the parsed params can be placed in a Bundle or Intent.
 */
sealed class MenuParams: Parcelable {
    @Parcelize
    object NoParams: MenuParams()

    @Parcelize
    data class VasParams(@SerializedName("vasCd") val vasCd: String,
                         @SerializedName("vasLinkUrl") val vasLinkUrl: String?,
                         @SerializedName("parameters") val parameters: String?): MenuParams()
}
