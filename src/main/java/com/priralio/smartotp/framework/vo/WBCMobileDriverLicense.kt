package com.priralio.smartotp.framework.vo

import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.constants.mdls.TelecomCode

/**
 * 보안 저장소(WBCDataFunc.License)에 JSON 으로 저장하는 모바일 운전면허 정보: 면허 항목과 통신사, 진위확인 결과(코드, 시각),
 * 면허 해시, 적성검사 기간(aptdPrsecBgnDe ~ aptdPrsecEndDe)
 */
data class WBCMobileDriverLicense(
    @SerializedName("telCode") val telCode: TelecomCode,
    @SerializedName("timeStamp") val timeStamp: String?,
    @SerializedName("status") val status: CheckLicenseTruthCode,
    @SerializedName("licenseHash") val licenseHash: String,
    @SerializedName("correctedRegion") val correctedRegion: String,
    @SerializedName("licenseNumber") val licenseNumber: String,
    @SerializedName("licenseType") val licenseType: String,
    @SerializedName("name") val name: String,
    @SerializedName("birth") val birth: String,
    @SerializedName("gender") val gender: String,
    @SerializedName("aptdPrsecBgnDe") val aptdPrsecBgnDe: String,
    @SerializedName("aptdPrsecEndDe") val aptdPrsecEndDe: String,
    @SerializedName("issueDate") val issueDate: String,
    @SerializedName("issueOffice") val issueOffice: String,
    @SerializedName("essentialNumber") val essentialNumber: String
) {
    /** The registration's names for the same fields (called with named arguments). */
    constructor(
        licenseTruthCode: CheckLicenseTruthCode,
        telecomCode: TelecomCode,
        licenseTimestamp: String,
        licenseHash: String,
        region: String,
        licenseNumber: String,
        licenseType: String,
        name: String,
        birth: String,
        gender: String,
        systemBeginDate: String,
        systemEndDate: String,
        issueDate: String,
        issueOffice: String,
        essentialNo: String
    ) : this(
        telecomCode, licenseTimestamp, licenseTruthCode, licenseHash, region, licenseNumber, licenseType,
        name, birth, gender, systemBeginDate, systemEndDate, issueDate, issueOffice, essentialNo
    )

    val dateStart: String
        get() = aptdPrsecBgnDe

    val dateEnd: String
        get() = aptdPrsecEndDe
}
