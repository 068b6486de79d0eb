/*
 * Supplies the activity's default ViewModel factory on demand. The factory is read at each call
 * rather than when the provider is built.
 */
package com.altavik.feature.project.products

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(
    private val componentActivity: ComponentActivity,
) : (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        return componentActivity.defaultViewModelProviderFactory
    }
}
