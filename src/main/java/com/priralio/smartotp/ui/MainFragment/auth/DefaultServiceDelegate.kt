/*
 * Binds the default service row of the main auth list, which has five buttons that report taps
 * through the holder's itemClick. Before each callback, the shared DefaultServiceItem gets a
 * clickType naming the tapped button. The listener then tells taps apart by reading that field
 * from the same item object. The auth-confirm and QR check-in buttons are always selected and
 * tappable, while the certificate, login and ID-card buttons follow their enable flags. The other
 * lifecycle callbacks are empty.
 */
package com.priralio.smartotp.ui.MainFragment.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthMainItem.DefaultServiceClickType
import com.priralio.smartotp.framework.vo.auth.AuthMainItem.DefaultServiceItem

class DefaultServiceDelegate : IAdapterDelegate<DefaultServiceViewHolder, DefaultServiceItem> {
    companion object {
        val TAG: String = DefaultServiceDelegate::class.java.simpleName
    }

    override fun onCreateViewHolder(context: Context?, parent: ViewGroup, viewType: Int): DefaultServiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_main_auth_adapter_default_service, parent, false)
        return DefaultServiceViewHolder(view)
    }

    override fun onBindViewHolder(context: Context?, holder: DefaultServiceViewHolder, item: DefaultServiceItem?, position: Int) {
        // A null item binds nothing and leaves any listeners from an earlier bind in place.
        item?.let { item ->
            holder.btnAuthConfirm?.apply {
                this.isSelected = true
                this.setOnClickListener {
                    // clickType must be set before onClick, because the receiver reads it from the
                    // item to know which button fired.
                    item.clickType = DefaultServiceClickType.CLICK_AUTH_CONFIRM
                    holder.itemClick?.onClick(null, item)
                }
            }

            holder.btnCert?.apply {
                this.isSelected = item.isPassCertEnable
                // The listener is cleared when the flag is false because a recycled holder may
                // still carry one from an earlier item. For example, with isPassCertEnable false,
                // btnCert shows unselected and a tap sends no callback.
                if (item.isPassCertEnable) {
                    this.setOnClickListener {
                        item.clickType = DefaultServiceClickType.CLICK_PASS_CERT
                        holder.itemClick?.onClick(null, item)
                    }
                } else {
                    this.setOnClickListener(null)
                }
            }

            holder.btnLogin?.apply {
                this.isSelected = item.isPassLoginEnable
                if (item.isPassLoginEnable) {
                    this.setOnClickListener {
                        item.clickType = DefaultServiceClickType.CLICK_PASS_LOGIN
                        holder.itemClick?.onClick(null, item)
                    }
                } else {
                    this.setOnClickListener(null)
                }
            }

            // The ID-card button follows the same enable and clear pattern, driven by
            // isIdcardEnable.
            holder.btnIdCard?.apply {
                this.isSelected = item.isIdcardEnable
                if (item.isIdcardEnable) {
                    this.setOnClickListener {
                        item.clickType = DefaultServiceClickType.CLICK_PASS_IDCARD
                        holder.itemClick?.onClick(null, item)
                    }
                } else {
                    this.setOnClickListener(null)
                }
            }

            holder.btnQRCheckIn?.apply {
                this.isSelected = true
                this.setOnClickListener {
                    item.clickType = DefaultServiceClickType.CLICK_PASS_QR_CHECK_IN
                    holder.itemClick?.onClick(null, item)
                }
            }
        }
    }

    /**
     * Payload rebinds do not refresh the buttons, their selected state or their listeners.
     */
    override fun onBindViewHolder(context: Context?, holder: DefaultServiceViewHolder, cardItem: DefaultServiceItem?, position: Int, payloads: MutableList<Any>) {
    }

    override fun onViewRecycled(holder: DefaultServiceViewHolder) {
    }

    override fun onViewAttachedToWindow(holder: DefaultServiceViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: DefaultServiceViewHolder) {
    }

    override fun onScrollStateChanged(context: Context?, holder: DefaultServiceViewHolder?, item: DefaultServiceItem?, newState: Int) {
    }
}
