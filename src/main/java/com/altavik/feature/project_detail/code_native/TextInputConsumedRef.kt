package com.altavik.feature.project_detail.code_native

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to [LandeMexViewModel.onRequestUserInputTextInputRequestConsumed].
 */
class TextInputConsumedRef(
    receiver: Any
) : FunctionReference(1, receiver), (String) -> Any? {
    override fun getOwner(): KDeclarationContainer = LandeMexViewModel::class
    override val name: String get() = "onRequestUserInputTextInputRequestConsumed"
    override fun getSignature(): String =
        "onRequestUserInputTextInputRequestConsumed(Ljava/lang/String;)V"

    /**
     * The receiver is typed Any and cast on each call, so a receiver that is not a
     * LandeMexViewModel throws ClassCastException only when invoked.
     */
    override fun invoke(p1: String) {
        (receiver as LandeMexViewModel).onRequestUserInputTextInputRequestConsumed(p1)
    }
}
