/*
 * Wraps a Term, forwarding every ITerm member to it, and adds Serializable.
 */
package com.priralio.smartotp.framework.vo.term

import java.io.Serializable

class QRCheckInTerm(
    val term: Term
) : ITerm by term, Serializable
