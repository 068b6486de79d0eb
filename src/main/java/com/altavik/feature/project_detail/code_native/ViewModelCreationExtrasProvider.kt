/*
 * Supplies CreationExtras for view model creation, preferring an optional producer over the
 * activity's defaults.
 */
package com.altavik.feature.project_detail.code_native

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The fallback applies only when extrasProducer itself is null, because the producer
        // returns non-null extras.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
