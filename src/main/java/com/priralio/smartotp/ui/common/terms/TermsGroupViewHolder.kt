/*
 * Binds one terms-group row: tapping anywhere on the row toggles its agree checkbox, and tapping
 * the arrow flips the bound item's expand flag.
 */
package com.priralio.smartotp.ui.common.terms

import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.priralio.smartotp.databinding.LayoutTermsGroupItemBinding

class TermsGroupViewHolder(val dataBinding: LayoutTermsGroupItemBinding) : LifecycleViewHolder(dataBinding.root) {
    var onItemEventListener: OnItemEventListener? = null

    var cbTerms: CheckBox = dataBinding.cbTermAgree
    var tvTermsTitle: TextView = dataBinding.tvTermTitle
    var flExpandArrow: FrameLayout = dataBinding.flExpandArrow

    init {
        itemView.setOnClickListener {
            cbTerms.isChecked = !cbTerms.isChecked
        }

        flExpandArrow.setOnClickListener {
            // With no bound item, this counts as collapsed, and the null-safe assignment below
            // then does nothing.
            val expand = dataBinding.item?.isExpand ?: false
            dataBinding.item?.isExpand = !expand
        }
    }
}
