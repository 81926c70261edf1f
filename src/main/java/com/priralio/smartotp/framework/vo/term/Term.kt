/*
 * Stores one term's fields directly; isAgree defaults to false and is the only field that can
 * change after construction.
 */
package com.priralio.smartotp.framework.vo.term

import java.io.Serializable

class Term(
    override val seq: String,
    override val version: String,
    override val title: String,
    override val content: String,
    override val type: String,
    override val isMandatory: Boolean,
    override var isAgree: Boolean = false
) : ITerm, Serializable
