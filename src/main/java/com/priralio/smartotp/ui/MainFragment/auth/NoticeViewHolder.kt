/*
 * Looks up the notice row's content container and text view once, at construction; either is null
 * if the layout lacks that id.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.priralio.smartotp.R

class NoticeViewHolder(view: View?) : MainAuthAdapter.Holder(view!!) {
    val rlContents: RelativeLayout?
    val tvNotice: TextView?

    init {
        rlContents = itemView.findViewById(R.id.rl_contents)
        tvNotice = itemView.findViewById(R.id.tv_notice)
    }
}
