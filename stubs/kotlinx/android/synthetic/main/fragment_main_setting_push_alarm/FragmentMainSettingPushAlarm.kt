// Stand-in for the kotlin-android-extensions plugin (gone from Kotlin 2): the synthetic view properties it generated for layout fragment_main_setting_push_alarm, read through findViewById.
package kotlinx.android.synthetic.main.fragment_main_setting_push_alarm

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import androidx.fragment.app.Fragment
import com.priralio.smartotp.R

val Fragment.bt_back: View? get() = view?.findViewById(R.id.bt_back)
val Fragment.bt_home: View? get() = view?.findViewById(R.id.bt_home)
val Fragment.rv_push_alarm: RecyclerView? get() = view?.findViewById(R.id.rv_push_alarm)
val Fragment.v_loading_error: View? get() = view?.findViewById(R.id.v_loading_error)
