/*
 * Declares the fields a term exposes; only isAgree can be reassigned.
 */
package com.priralio.smartotp.framework.vo.term

interface ITerm {
    val seq: String
    val version: String
    val title: String
    val content: String
    val type: String
    val isMandatory: Boolean
    var isAgree: Boolean
}
