/*
 * Forwards each message-text action, unchanged, to the view model's onAnswerMessageReport, so the
 * report handler can be passed as a function value.
 */
package com.altavik.feature.project_detail.code_native

import app.timeline.ProjectDetailMessageTextAction

class AnswerReportRef(private val viewModel: LandeMexViewModel) : (ProjectDetailMessageTextAction) -> Unit {
    override fun invoke(p1: ProjectDetailMessageTextAction) = viewModel.onAnswerMessageReport(p1)
}
