/*
 * Turns a Base64 image string into a LiveData that emits one Drawable, loading the image off the
 * main thread and falling back to a bundled default picture when decoding or loading fails.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application
import android.graphics.drawable.Drawable
import android.util.Base64

import androidx.arch.core.util.Function
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.bumptech.glide.Glide
import com.priralio.smartotp.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UserPhotoFunction(private val application: Application) : Function<String, LiveData<Drawable?>> {
    override fun apply(input: String?): LiveData<Drawable?> {
        return liveData {
            // Glide's submit().get() blocks until the image is ready, so this work runs on
            // Dispatchers.IO.
            val drawable = withContext(Dispatchers.IO) {
                // 디코딩이나 로딩에 실패하면 기본 이미지를 사용한다
                runCatching {
                    Glide.with(application)
                        .asDrawable()
                        .load(Base64.decode(input, Base64.DEFAULT))
                        .submit()
                        .get()
                }.getOrElse {
                    // Any exception thrown while decoding or loading ends up here; getDrawable can
                    // itself return null, which is why the emitted type is Drawable?.
                    ResourcesCompat.getDrawable(
                        application.resources,
                        R.drawable.ico_idcard_man_default_police, null
                    )
                }
            }
            // Emits exactly once, so observers receive a single value per input string.
            emit(drawable)
        }
    }
}
