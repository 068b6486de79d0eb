/*
 * Wraps a view model method as a one-argument callable taking a ProjectDetailMessageTextAction,
 * with owner, name and signature metadata matching that method.
 */
package com.altavik.feature.project_detail.code_native

import app.timeline.ProjectDetailMessageTextAction
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to [LandeMexViewModel.onUserMessageSelectText].
 * Forwards the selected message action to the view model.
 */
class MessageTextSelectRef(
    receiver: Any
) : FunctionReference(1, receiver), (ProjectDetailMessageTextAction) -> Any? {
    override fun getOwner(): KDeclarationContainer = LandeMexViewModel::class
    override val name: String get() = "onUserMessageSelectText"
    /**
     * JVM descriptor for one ProjectDetailMessageTextAction parameter and a void return, so invoke
     * yields Unit for its declared Any? result.
     */
    override fun getSignature(): String =
        "onUserMessageSelectText(Lapp/timeline/ProjectDetailMessageTextAction;)V"

    override fun invoke(p1: ProjectDetailMessageTextAction) {
        (receiver as LandeMexViewModel).onUserMessageSelectText(p1)
    }
}
