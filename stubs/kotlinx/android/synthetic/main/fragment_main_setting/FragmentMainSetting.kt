// Stand-in for the kotlin-android-extensions plugin (gone from Kotlin 2): the synthetic view properties it generated for layout fragment_main_setting, read through findViewById.
package kotlinx.android.synthetic.main.fragment_main_setting

import android.widget.TextView
import android.view.View
import androidx.fragment.app.Fragment
import com.priralio.smartotp.R

val Fragment.bt_back: View? get() = view?.findViewById(R.id.bt_back)
val Fragment.fl_app_info: View? get() = view?.findViewById(R.id.fl_app_info)
val Fragment.fl_auth_manage: View? get() = view?.findViewById(R.id.fl_auth_manage)
val Fragment.fl_default_auth_service: View? get() = view?.findViewById(R.id.fl_default_auth_service)
val Fragment.fl_init_service: View? get() = view?.findViewById(R.id.fl_init_service)
val Fragment.fl_service: View? get() = view?.findViewById(R.id.fl_service)
val Fragment.tv_title: TextView get() = requireView().findViewById<TextView>(R.id.tv_title)!!
