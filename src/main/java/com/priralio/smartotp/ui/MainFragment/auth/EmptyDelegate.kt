/*
 * Supplies the empty-state entry of the auth list: it inflates the empty layout into an
 * EmptyViewHolder, and binding passes nothing into it because that layout has no per-item fields.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import com.priralio.smartotp.util.*
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthMainItem

class EmptyDelegate : IAdapterDelegate<EmptyViewHolder, AuthMainItem.EmptyItem> {
    companion object {
        val TAG: String = EmptyViewHolder::class.java.simpleName
    }

    override fun onCreateViewHolder(
        context: Context?,
        parent: ViewGroup,
        viewType: Int
    ): EmptyViewHolder {
        "ViewGroup : $parent".i(TAG)

        // Inflating against the parent with attachToRoot false lets the layout use the parent's
        // layout params while leaving the actual attachment to the list.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_service_empty, parent, false)
        return EmptyViewHolder(v)
    }

    /**
     * The item may be null and is ignored; only the position goes into the string passed to i.
     */
    override fun onBindViewHolder(
        context: Context?,
        holder: EmptyViewHolder,
        item: AuthMainItem.EmptyItem?,
        position: Int
    ) {
        "onBindViewHolder position : $position".i(TAG)
    }

    override fun onBindViewHolder(
        context: Context?,
        holder: EmptyViewHolder,
        cardItem: AuthMainItem.EmptyItem?,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onScrollStateChanged(
        context: Context?,
        holder: EmptyViewHolder?,
        item: AuthMainItem.EmptyItem?,
        newState: Int
    ) {
    }

    override fun onViewAttachedToWindow(holder: EmptyViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: EmptyViewHolder) {
    }

    override fun onViewRecycled(holder: EmptyViewHolder) {
    }
}
