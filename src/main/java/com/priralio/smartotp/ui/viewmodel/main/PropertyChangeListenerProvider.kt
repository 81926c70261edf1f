/*
 * Builds listeners that react to VasInfo property changes. For userType and resetCardData changes
 * from a VasInfo source, the listener stores a Consumer in refreshInfoNoticeAction, keyed by
 * serviceId, that calls refreshInfoNotice. An isVisibleAssetsData change rebuilds the asset list
 * instead.
 */
package com.priralio.smartotp.ui.viewmodel.main

import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.ui.viewmodel.main.MainViewModel.Companion.TAG
import com.priralio.smartotp.util.e
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.util.function.Consumer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Each invoke returns a new listener bound to the same model.
 */
internal class PropertyChangeListenerProvider(private val model: MainViewModel) : () -> PropertyChangeListener {
    override fun invoke(): PropertyChangeListener {
        return object : PropertyChangeListener {
            override fun propertyChange(evt: PropertyChangeEvent) {
                TAG.e("fire propertyChangeListener: ${evt.propertyName}, ${evt.oldValue}, ${evt.newValue}")

                if (evt.propertyName == "userType") {
                    // Runs later on the main thread through MainScope, and events whose source is
                    // not a VasInfo are ignored.
                    MainScope().launch {
                        (evt.source as? VasInfo)?.let { parent ->
                            model.refreshInfoNoticeAction[parent.serviceId] = Consumer<Any?> { model.refreshInfoNotice(parent.serviceId) }
                        }

                    }
                }

                if (evt.propertyName == "resetCardData") {
                    MainScope().launch {
                        (evt.source as? VasInfo)?.let { parent ->
                            TAG.e("refresh card data : ${parent.serviceId}")
                            model.refreshInfoNoticeAction[parent.serviceId] = Consumer<Any?> { model.refreshInfoNotice(parent.serviceId) }
                        }
                    }
                }

                if (evt.propertyName == "isVisibleAssetsData") {
                    // Unlike the other two cases, this runs at once on the thread that fired the
                    // event.
                    model.resetAssetsList()
                }
            }
        }
    }
}
