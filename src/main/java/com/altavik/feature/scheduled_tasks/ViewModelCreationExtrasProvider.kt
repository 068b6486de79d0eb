package com.altavik.feature.scheduled_tasks

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the [CreationExtras] for the lazily bound `viewModel`: the result of [extrasProducer]
 * when it is set and returns non-null, otherwise [activity]'s default creation extras.
 */
class ViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A producer that returns null falls back to the defaults, the same as having no producer.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
