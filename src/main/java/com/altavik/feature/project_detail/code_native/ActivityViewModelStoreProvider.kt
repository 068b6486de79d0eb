/*
 * Wraps the activity's ViewModelStore as a no-argument function that reads the property again on
 * every call.
 */
package com.altavik.feature.project_detail.code_native

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
