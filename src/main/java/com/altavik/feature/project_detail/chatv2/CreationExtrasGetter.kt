package com.altavik.feature.project_detail.chatv2

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

/**
 * The producer is invoked on every call, and its result is not cached between invocations.
 */
class CreationExtrasGetter(
    private val extras: (() -> CreationExtras?)?,
    private val activity: ComponentActivity,
) : Lambda<CreationExtras>(0), () -> CreationExtras {
    // Falls back to the activity's defaults when no producer is given or it yields null
    override fun invoke(): CreationExtras = extras?.invoke() ?: activity.defaultViewModelCreationExtras
}
