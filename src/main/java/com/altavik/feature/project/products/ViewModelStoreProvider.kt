/*
 * Supplies the activity's ViewModelStore on demand. The store is read at each call instead of at
 * construction.
 */
package com.altavik.feature.project.products

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(
    private val componentActivity: ComponentActivity,
) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        return componentActivity.viewModelStore
    }
}
