/*
 * Holds an activity's result code with its returned Intent, which may be null.
 */
package com.priralio.smartotp.ui.common

import android.content.Intent

data class ActivityResult(
    val resultCode: Int,
    val data: Intent?
)
