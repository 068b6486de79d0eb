/*
 * Forwards each message-text action, unchanged, to the view model's onAnswerMessageSelectText, so
 * the select-text handler can be passed as a plain function value.
 */
package com.altavik.feature.project_detail.code_native

import app.timeline.ProjectDetailMessageTextAction

class AnswerSelectTextRef(private val viewModel: LandeMexViewModel) : (ProjectDetailMessageTextAction) -> Unit {
    override fun invoke(p1: ProjectDetailMessageTextAction) = viewModel.onAnswerMessageSelectText(p1)
}
