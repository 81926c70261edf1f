/*
 * Turns a remaining time in milliseconds into a LiveData that emits one display string. A null
 * input gives an empty string, and zero or a negative value gives the time-over text. A positive
 * value gives the remain-time label followed by minutes and seconds as mm:ss.
 */
package com.priralio.smartotp.ui.viewmodel.intro

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.priralio.smartotp.R
import java.util.Locale

internal class AuthCountDownFunction(private val application: Application) :
    Function<Long?, LiveData<String?>> {
    override fun apply(input: Long?): LiveData<String?> {
        return liveData {
            var text: CharSequence? = ""
            if (input != null) {
                if (input <= 0L) {
                    text = application.getString(R.string.intro_auth_phone_remain_time_over)
                } else {
                    // Integer division drops the leftover milliseconds, so 125999 ms becomes 125
                    // s.
                    val remainSec: Long = input.div(1000L)
                    // 125 s is shown as the label plus "02:05"; from 100 minutes up, the minutes
                    // field grows past two digits.
                    text =
                        String.format(
                            Locale.KOREA,
                            "%s %02d:%02d",
                            application.getText(R.string.intro_auth_phone_remain_time)
                                ?: "",
                            remainSec.div(60),
                            remainSec.rem(60),
                        )
                }
            }

            emit(text.toString())
        }
    }
}
