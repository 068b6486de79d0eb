/*
 * Acts as a (String) -> Any? callable whose owner, name and JVM signature describe a view model
 * method, so reflection reports that method.
 */
package com.altavik.feature.project_detail.code_native

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to [LandeMexViewModel.onRequestUserInputDropdownToggle].
 * Forwards the dropdown toggle to the view model.
 */
class DropdownToggleRef(
    receiver: Any
) : FunctionReference(1, receiver), (String) -> Any? {
    override fun getOwner(): KDeclarationContainer = LandeMexViewModel::class
    override val name: String get() = "onRequestUserInputDropdownToggle"
    override fun getSignature(): String =
        "onRequestUserInputDropdownToggle(Ljava/lang/String;)V"

    /**
     * Casts the receiver on each call, so a receiver of another type throws ClassCastException
     * here.
     */
    override fun invoke(p1: String) {
        (receiver as LandeMexViewModel).onRequestUserInputDropdownToggle(p1)
    }
}
