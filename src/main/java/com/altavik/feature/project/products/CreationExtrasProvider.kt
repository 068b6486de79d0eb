/*
 * Turns an optional caller-supplied CreationExtras producer into a non-null one. When no producer
 * is given, it falls back to the activity's default extras.
 */
package com.altavik.feature.project.products

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val componentActivity: ComponentActivity,
) : (() -> CreationExtras) {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: componentActivity.defaultViewModelCreationExtras
    }
}
