/*
 * Wraps a Term and forwards every ITerm property to it, so reads and agreement changes act on the
 * wrapped Term.
 */
package com.priralio.smartotp.framework.vo.term

import com.priralio.smartotp.framework.constants.ExternalTermType
import java.io.Serializable

class VasTerm(
  val term: Term
) : ITerm, Serializable {
  /**
   * Kept only in this wrapper, not forwarded to term.
   */
  var isWithdraw = false
  override val title: String
    get () = term.title

  override val content: String
    get () = term.content

  override val version: String
    get () = term.version

  override val type: String
    get () = term.type

  /**
   * Parsed once on first access, so it reflects term.type as it was then.
   */
  val termType by lazy { ExternalTermType.fromString(term.type) }

  override var isAgree: Boolean
    get() = term.isAgree
    set(value) { term.isAgree = value }

  override val seq: String
    get () = term.seq

  override val isMandatory: Boolean
    get () = term.isMandatory
}
