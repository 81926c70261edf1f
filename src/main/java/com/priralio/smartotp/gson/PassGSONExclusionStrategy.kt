/*
 * Gson exclusion strategy that skips only fields carrying Exclude and never whole classes.
 */
package com.priralio.smartotp.gson

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class PassGSONExclusionStrategy : ExclusionStrategy {
  /**
   * A null field descriptor gives false, so it is kept.
   */
  override fun shouldSkipField(f: FieldAttributes?): Boolean = f?.getAnnotation(Exclude::class.java) !== null
  override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
}
