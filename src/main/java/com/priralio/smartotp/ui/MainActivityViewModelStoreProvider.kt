/*
 * Returns the given activity's ViewModelStore as a no-argument function, reading it from the
 * activity at each call.
 */
package com.priralio.smartotp.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MainActivityViewModelStoreProvider(
    private val activity: ComponentActivity,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
