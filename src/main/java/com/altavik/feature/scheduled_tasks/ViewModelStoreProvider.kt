/*
 * Returns the activity's ViewModelStore on each call, so the lazily bound ViewModel is scoped to
 * this activity.
 */
package com.altavik.feature.scheduled_tasks

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
