/*
 * Holder for the empty-state row; it keeps no view references of its own.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.view.View

class EmptyViewHolder(itemView: View?) : MainAuthAdapter.Holder(itemView!!) {
}
