/*
 * Binds a ProjectDetailViewModel to a no-argument function, so a click handler can call
 * onRetryProjectStatusClick on it without holding the view model itself.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RetryProjectStatusClickFunction(
    viewModel: ProjectDetailViewModel,
) : FunctionReferenceImpl(
    0,
    viewModel as Any,
    ProjectDetailViewModel::class.java,
    "onRetryProjectStatusClick",
    "onRetryProjectStatusClick()V",
    0,
), () -> Any? {
    override fun invoke() {
        (receiver as ProjectDetailViewModel).onRetryProjectStatusClick()
    }
}
