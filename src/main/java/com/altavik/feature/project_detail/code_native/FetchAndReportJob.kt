/*
 * Submits feedback for the run identified by the token and reports failure to the user.
 */
package com.altavik.feature.project_detail.code_native

import app.chat3.FeedbackLike
import app.dramevo.LandeMexActions
import kotlinx.coroutines.CoroutineScope
import app.res.ArtifactStrings

internal class FetchAndReportJob(
    private val actions: LandeMexActions,
    private val token: String,
    private val feedback: FeedbackLike,
    private val viewModel: LandeMexViewModel,
) {

    suspend fun runFetch(scope: CoroutineScope) {
        // submitFeedback yields a Boolean; only false leads to a toast with the feedback-failure
        // string on the view model's action events, and success stays silent.
        val submitted = actions.submitFeedback(runId = token, feedback = feedback)

        if (!submitted) {
            viewModel.actionEvents.emit(ProjectDetailAction.ToastRes(ArtifactStrings.feedbackSubmitFailed))
        }
    }
}
