/*
 * Supplies the activity's default ViewModel factory as a function object for the lazily bound
 * ViewModel, reading it on each call.
 */
package com.altavik.feature.scheduled_tasks

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
