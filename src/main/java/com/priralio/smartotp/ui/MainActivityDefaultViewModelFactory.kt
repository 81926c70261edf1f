/*
 * Returns the given activity's default ViewModelProvider.Factory as a no-argument function,
 * reading it from the activity on each call.
 */
package com.priralio.smartotp.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MainActivityDefaultViewModelFactory(
    private val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
