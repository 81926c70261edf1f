/*
 * Bare row holder with no bindings or listeners that wraps the given view.
 */
package com.priralio.smartotp.ui.common.terms

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TermsEmptyViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView)
