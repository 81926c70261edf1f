/*
 * Finds the banner pager and the dot container in the slide layout so that InfoNoticeDelegate can
 * bind them.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View
import android.widget.LinearLayout

import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.view.viewpager.InfiniteLoopViewPager

class InfoNoticeViewHolder(view: View): MainAuthAdapter.Holder(view) {

    /**
     * Stays null if its id is missing from the view.
     */
    var viewPager: InfiniteLoopViewPager? = null
    var indicatorContainer: LinearLayout? = null

    init {
        viewPager = view.findViewById<InfiniteLoopViewPager>(R.id.vp)
        indicatorContainer = view.findViewById<LinearLayout>(R.id.vp_indicator_container)
    }
}
