/*
 * Forwards each message-text action, unchanged, to the view model's onAnswerMessageCopy, so the
 * copy handler can be passed as a function value.
 */
package com.altavik.feature.project_detail.code_native

import app.timeline.ProjectDetailMessageTextAction

class AnswerCopyRef(private val viewModel: LandeMexViewModel) : (ProjectDetailMessageTextAction) -> Unit {
    override fun invoke(p1: ProjectDetailMessageTextAction) = viewModel.onAnswerMessageCopy(p1)
}
