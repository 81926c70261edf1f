package com.priralio.smartotp.framework.api

/**
 * Common API Result Data Class
 * @property resultCode ResultCode
 * @property apiResponse ApiResponse Data
 * @property description Description String
 * @property networkStatusCode Network Status String
 * @property apiName Network API Name
 * @property errorUniqueID Error Unique Value
 */
data class Result<out T>(
    val resultCode: ResultCode,
    val apiResponse: T? = null,
    val description: String = "",
    val networkStatusCode: String? = null,
    val apiName: String? = null,
    val errorUniqueID: Int? = null
)
