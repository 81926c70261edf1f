// Stand-in for the kotlin-android-extensions plugin (gone from Kotlin 2): the synthetic view properties it generated for layout fragment_intro_join_sms_auth, read through findViewById.
package kotlinx.android.synthetic.main.fragment_intro_join_sms_auth

import android.widget.TextView
import android.view.View
import androidx.fragment.app.Fragment
import com.priralio.smartotp.R

val Fragment.et_auth_number: TextView? get() = view?.findViewById(R.id.et_auth_number)
val Fragment.img_btn_back: View? get() = view?.findViewById(R.id.img_btn_back)
