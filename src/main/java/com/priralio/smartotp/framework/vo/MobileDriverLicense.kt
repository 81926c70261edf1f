/*
 * Holds a mobile driver license record as eleven string fields, each mapped by Gson to the JSON
 * key of the same name.
 */
package com.priralio.smartotp.framework.vo

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null in Kotlin, but Gson fills fields reflectively, so a key missing from the
 * JSON can still leave a field null.
 */
data class MobileDriverLicense(
    @SerializedName("correctedRegion") val correctedRegion: String,
    @SerializedName("licenseNumber") val licenseNumber: String,
    @SerializedName("licenseType") val licenseType: String,
    @SerializedName("name") val name: String,
    @SerializedName("birth") val birth: String,
    @SerializedName("gender") val gender: String,
    @SerializedName("dateStart") val dateStart: String,
    @SerializedName("dateEnd") val dateEnd: String,
    @SerializedName("issueDate") val issueDate: String,
    @SerializedName("issueOffice") val issueOffice: String,
    @SerializedName("essentialNumber") val essentialNumber: String
)
