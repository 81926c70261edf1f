/*
 * Finds a session row's content layout, name text and close image once from the row view, for code
 * that binds session items.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.priralio.smartotp.R

/**
 * The !! throws if itemView is null, so the safe-call lookups below never actually see null.
 */
class SessionAuthViewHolder(itemView: View?) : MainAuthAdapter.Holder(itemView!!) {
    val rlContents = itemView?.findViewById<RelativeLayout>(R.id.rl_contents)
    val tvCpName = itemView?.findViewById<TextView>(R.id.tv_cpname)
    val ivClose = itemView?.findViewById<ImageView>(R.id.iv_close)
}
