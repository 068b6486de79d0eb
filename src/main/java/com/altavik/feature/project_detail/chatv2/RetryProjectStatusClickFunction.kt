package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 matches onRetryProjectStatusClick, which takes no parameters.
 */
internal class RetryProjectStatusClickFunction(
    viewModel: q_2,
) : FunctionReferenceImpl(
    0,
    viewModel as Any,
    q_2::class.java,
    "onRetryProjectStatusClick",
    "onRetryProjectStatusClick()V",
    0,
), () -> Any? {
    override fun invoke() {
        (receiver as q_2).onRetryProjectStatusClick()
    }
}
