/*
 * Wraps a LandeMexViewModel as a two-String function object that forwards to
 * onRequestUserInputTextConfirmed and carries that method's name and JVM signature as reflection
 * metadata.
 */
package com.altavik.feature.project_detail.code_native

import kotlin.jvm.internal.FunctionReference

class UserInputTextConfirmedReference(
    private val viewModel: LandeMexViewModel,
) : FunctionReference(
    2,
    viewModel,
    LandeMexViewModel::class.java,
    "onRequestUserInputTextConfirmed",
    "onRequestUserInputTextConfirmed(Ljava/lang/String;Ljava/lang/String;)V",
    0
), ((String, String) -> Any?) {
    /**
     * Returns Unit, which satisfies the Any? result type.
     */
    override fun invoke(p1: String, p2: String) {
        viewModel.onRequestUserInputTextConfirmed(p1, p2)
    }

}
