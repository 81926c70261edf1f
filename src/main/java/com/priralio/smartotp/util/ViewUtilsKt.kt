/*
 * Loads an image source into an ImageView with Glide and picks GIF decoding when the source ends
 * in ".gif" in any letter case.
 */
@file:JvmName("ViewUtilsKt")

package com.priralio.smartotp.util

import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.Locale

internal fun ImageView?.loadImageAsync(source: String?) {
    loadImage(source, null, null)
}

internal fun ImageView?.loadImage(
    source: String?,
    @DrawableRes placeHolder: Int?,
    @DrawableRes error: Int?,
    options: RequestOptions? = null
) {
    if (this == null) return
    // The request is built from the application context rather than from the view's own context.
    this.context?.applicationContext?.let {
        (if (source?.lowercase(Locale.KOREA)?.endsWith(".gif") == true) Glide.with(it).asGif() else Glide.with(it).asDrawable())
        .load(source)
        .apply {
            options?.let {
                apply(it)
            }
            placeHolder?.let {
                placeholder(it)
            }
            error?.let {
                error(it)
            }
            // Any exception from attaching the target is swallowed, and clearOnDetach clears the
            // request when the view detaches from its window.
            runCatching {
                into(this@loadImage).clearOnDetach()
            }
        }
    }
}
