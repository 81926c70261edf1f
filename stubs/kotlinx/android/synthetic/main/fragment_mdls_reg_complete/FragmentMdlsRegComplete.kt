// Stand-in for the kotlin-android-extensions plugin (gone from Kotlin 2): the synthetic view properties it generated for layout fragment_mdls_reg_complete, read through findViewById.
package kotlinx.android.synthetic.main.fragment_mdls_reg_complete

import android.view.View
import androidx.fragment.app.Fragment
import com.priralio.smartotp.R

val Fragment.btn_close: View? get() = view?.findViewById(R.id.btn_close)
val Fragment.btn_go_to_main: View? get() = view?.findViewById(R.id.btn_go_to_main)
val Fragment.btn_use_mdls: View? get() = view?.findViewById(R.id.btn_use_mdls)
