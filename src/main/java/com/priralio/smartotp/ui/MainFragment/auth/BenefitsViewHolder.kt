/*
 * Holds the benefits row's looping pager, found once by id. It is null when absent, and the
 * delegate then skips its pager calls.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View

import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.view.viewpager.InfiniteLoopViewPager

class BenefitsViewHolder(view: View) : MainAuthAdapter.Holder(view) {
    var viewPager: InfiniteLoopViewPager? = null

    init {
        viewPager = view.findViewById(R.id.vp)
    }
}
