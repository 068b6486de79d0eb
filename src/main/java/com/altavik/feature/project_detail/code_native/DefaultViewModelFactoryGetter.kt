/*
 * Exposes a ComponentActivity as a zero-argument function, so code that expects a factory supplier
 * gets the activity's default factory.
 */
package com.altavik.feature.project_detail.code_native

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Returns the activity's default [ViewModelProvider.Factory] on every invocation.
 */
class DefaultViewModelFactoryGetter(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
