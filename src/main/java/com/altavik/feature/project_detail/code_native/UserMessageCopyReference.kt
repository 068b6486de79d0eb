/*
 * Wraps a LandeMexViewModel as a one-argument function object that forwards each
 * ProjectDetailMessageTextAction to onUserMessageCopy, with the method name and signature kept as
 * reflection metadata.
 */
package com.altavik.feature.project_detail.code_native

import app.timeline.ProjectDetailMessageTextAction
import kotlin.jvm.internal.FunctionReference

class UserMessageCopyReference(
    private val viewModel: LandeMexViewModel
) : FunctionReference(
    1,
    viewModel,
    LandeMexViewModel::class.java,
    "onUserMessageCopy",
    "onUserMessageCopy(Lcom/altavik/feature/project_detail/common/timeline/ProjectDetailMessageTextAction;)V",
    0
), Function1<ProjectDetailMessageTextAction, Any?> {
    /**
     * Returns Unit, which fits the Any? result of Function1.
     */
    override fun invoke(p1: ProjectDetailMessageTextAction) {
        viewModel.onUserMessageCopy(p1)
    }

}
