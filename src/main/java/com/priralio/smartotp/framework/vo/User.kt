/*
 * Bundles one person's identity details into an immutable value that compares by content.
 */
package com.priralio.smartotp.framework.vo

import com.priralio.smartotp.framework.constants.Gender

/**
 * Birth date and phone number are plain strings, so their format is not checked here.
 */
data class User(
        val userName: String,       // 이름
        val birthDate: String,      // 생년월일
        val gender: Gender,         // 성별
        val ctn: String,            // 전화번호
        val isNative: Boolean       // 내/외국인 구분
)
