/*
 * Runtime-visible field marker that PassGSONExclusionStrategy reads to skip fields in Gson.
 */
package com.priralio.smartotp.gson

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude
