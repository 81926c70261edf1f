/*
 * A detail-info screen shown inside a bottom drawer: it closes itself when the drawer starts
 * closing and sends a GA event for the detail screen. When its view is created, it lays out the
 * content to fill the parent minus a 54dp bottom margin, then hands over to the parent setup.
 */
package com.priralio.smartotp.ui.mdls.drawer

import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.view.MainMdlsBottomDrawerLayout
import com.priralio.smartotp.ui.mdls.MdlsDetailInfoFragment

class MdlsDetailInfoDrawerFragment : MdlsDetailInfoFragment(), MainMdlsBottomDrawerLayout.IDrawerMoveListener {
    var dp54Size = 0f

    override fun onDrawerOpen(drawer: MainMdlsBottomDrawerLayout) {
    }

    override fun onDrawerClose(drawer: MainMdlsBottomDrawerLayout) {
        // Closing happens at this callback; onDrawerClosed does nothing.
        finishThisFragment()
    }

    override fun onDrawerOpened(drawer: MainMdlsBottomDrawerLayout) {
    }

    override fun onDrawerClosed(drawer: MainMdlsBottomDrawerLayout) {
    }

    override fun onFragmentViewCreated(view: View, savedInstanceState: Bundle?) {
        googleAnalytics(GA.GA.strCode, GA.MDL_QR_DETAIL.strCode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Converts 54dp to pixels for the current screen density; at density 2.0 this gives 108px,
        // and toInt() later drops any fraction.
        dp54Size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54f, view.resources.displayMetrics)

        val scaledWidth = mdlsActivityViewModel.infoWidth * mdlsActivityViewModel.infoScale.get()
        val scaledHeight = mdlsActivityViewModel.infoHeight * mdlsActivityViewModel.infoScale.get()
        mdlsActivityViewModel.infoScale.get()

        // With no background, whatever lies behind the view shows through.
        view.background = null

        // Pin the content to the parent, leaving 54dp free at the bottom
        val constraintSet = ConstraintSet().apply {
            // Cloning keeps all existing constraints, so only mainFragmentView's four edges
            // change; the cast throws if the root is not a ConstraintLayout.
            clone(view as ConstraintLayout)
            connect(R.id.mainFragmentView, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(R.id.mainFragmentView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(R.id.mainFragmentView, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(R.id.mainFragmentView, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dp54Size.toInt())
        }

        constraintSet.applyTo(view as ConstraintLayout)

        // Called after applyTo, so the parent setup already sees the new constraints.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
