/*
 * Shows a settings screen with back and home buttons above a vertical list backed by a
 * fragment-owned adapter. Subclasses override getList to fill that adapter; it runs once the list
 * is wired up, each time the view is created.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.fontViews.PassButton

open class MainSettingListFragment : BaseFragment() {
    /**
     * Created with the fragment instance rather than the view, so the same adapter is reattached
     * whenever the view is recreated and keeps whatever items it already holds.
     */
    protected val adapter = MainSettingAdapter()

    companion object {
        val TAG: String = MainSettingListFragment::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_main_setting_step1_notice, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A nullable lookup with let means a layout without this button simply gets no click
        // listener, instead of throwing.
        view.findViewById<PassButton?>(R.id.bt_back)?.let {
            it.setOnClickListener {
                finishThisFragment()
            }
        }
        view.findViewById<PassButton?>(R.id.bt_home)?.let {
            it.setOnClickListener {
                PassUICompat.startMain(this, MainActivity.FragmentEnum.AUTH)
            }
        }


        view.findViewById<RecyclerView>(R.id.rv_main)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Called after the adapter is attached, so items a subclass adds here reach a list that is
        // already showing this adapter.
        getList()
    }

    // Hook for subclasses to fill the adapter
    open fun getList() {
    }

    override fun onDestroyView() {
        // Detaching here, while the view is still reachable, stops the discarded RecyclerView and
        // the longer-lived adapter from holding references to each other.
        view?.findViewById<RecyclerView>(R.id.rv_main)?.adapter = null
        super.onDestroyView()
    }
}
