/*
 * Inflates and binds the row offering a remaining session authentication. Each bind logs an
 * analytics event when the context is a BaseUICommon, fills the provider name into a formatted
 * string, and wires a close button and the content area to the holder's itemClick. Both taps pass
 * the same SessionAuthItem, which the listener tells apart by its isClickClose flag. The remaining
 * callbacks do nothing.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.ui.common.BaseUICommon
import com.priralio.smartotp.ui.common.GA

class SessionAuthDelegate : IAdapterDelegate<SessionAuthViewHolder, AuthMainItem.SessionAuthItem> {
    override fun onCreateViewHolder(context: Context?, parent: ViewGroup, viewType: Int): SessionAuthViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_main_auth_adapter_session_auth, parent, false)
        return SessionAuthViewHolder(view)
    }

    override fun onBindViewHolder(context: Context?, holder: SessionAuthViewHolder, item: AuthMainItem.SessionAuthItem?, position: Int) {
        // Runs on every bind, so a row scrolled back into view logs the event again.
        if (context is BaseUICommon) {
            context.googleAnalytics(GA.GA.strCode, GA.MAIN_AUTH.strCode)
        }
        item?.let {
            // With a null context the name text is left unchanged; a null cpName formats as an
            // empty string.
            if (context != null) {
                holder.tvCpName?.text = String.format(context.getString(R.string.dialog_Remain_auth_cpname), it.cpName
                        ?: "")
            }
            holder.ivClose?.setOnClickListener { v: View? ->
                val itemClick = holder.itemClick
                // Set before the callback so the listener can tell a close tap from a content tap;
                // nothing here resets it to false.
                item.isClickClose = true
                itemClick?.onClick(v, item)
            }
            holder.rlContents?.setOnClickListener { view: View? -> holder.itemClick?.onClick(view, item) }
        }
    }

    override fun onBindViewHolder(context: Context?, holder: SessionAuthViewHolder, cardItem: AuthMainItem.SessionAuthItem?, position: Int, payloads: List<Any>) {
    }

    override fun onViewRecycled(holder: SessionAuthViewHolder) {
    }

    override fun onScrollStateChanged(context: Context?, holder: SessionAuthViewHolder?, item: AuthMainItem.SessionAuthItem?, newState: Int) {
    }

    override fun onViewAttachedToWindow(holder: SessionAuthViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: SessionAuthViewHolder) {
    }

    companion object {
        val TAG: String = SessionAuthDelegate::class.java.simpleName
    }
}
