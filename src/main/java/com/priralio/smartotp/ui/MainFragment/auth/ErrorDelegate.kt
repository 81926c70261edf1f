/*
 * Builds and binds the error entry of the auth list. It inflates the error layout into an
 * ErrorViewHolder, and on bind it wires the refresh button so that a tap is forwarded, together
 * with the error item, to the holder's itemClick. Whoever set that listener decides what the
 * refresh does.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import com.priralio.smartotp.util.*
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthMainItem

class ErrorDelegate  : IAdapterDelegate<ErrorViewHolder, AuthMainItem.ErrorItem> {
    companion object {
        val TAG: String = ErrorDelegate::class.java.simpleName
    }

    override fun onCreateViewHolder(
        context: Context?,
        parent: ViewGroup,
        viewType: Int
    ): ErrorViewHolder {
        "ViewGroup : $parent".i(TAG)

        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_service_error, parent, false)
        return ErrorViewHolder(v)
    }

    /**
     * A null item skips the wiring, so no new listener is set. A missing button or a null
     * itemClick also makes the tap do nothing.
     */
    override fun onBindViewHolder(
        context: Context?,
        holder: ErrorViewHolder,
        item: AuthMainItem.ErrorItem?,
        position: Int
    ) {
        "onBindViewHolder position : $position".i(TAG)

        item?.let {
            holder.btnRefresh?.run {
                // Each bind replaces the previous listener, so a rebound holder reports the item
                // it was last bound to.
                setOnClickListener {
                    // 새로고침 이벤트 전달
                    holder.itemClick?.onClick(it, item)
                }
            }
        }
    }

    override fun onBindViewHolder(
        context: Context?,
        holder: ErrorViewHolder,
        cardItem: AuthMainItem.ErrorItem?,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onScrollStateChanged(
        context: Context?,
        holder: ErrorViewHolder?,
        item: AuthMainItem.ErrorItem?,
        newState: Int
    ) {
    }

    override fun onViewAttachedToWindow(holder: ErrorViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: ErrorViewHolder) {
    }

    override fun onViewRecycled(holder: ErrorViewHolder) {
    }
}
