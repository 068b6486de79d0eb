/*
 * Handles each upload state for one attachment. It logs an analytics event only when the status
 * differs from the last one seen, then pushes the mapped attachment to the input view model.
 */
package com.altavik.feature.home_input

import app.home.input.AnalyticsEvents
import app.home.input2.HomeInputAttachment
import kotlinx.coroutines.flow.FlowCollector
import upload2.UploadState
import upload2.UploadStatus

internal class TopSkillCollector(
    private var lastStatus: UploadStatus?,
    private val fragment: HomeInputFragment,
    private val attachment: HomeInputAttachment,
) : FlowCollector<UploadState> {
    override suspend fun emit(value: UploadState) {
        if (value.status != lastStatus) {
            lastStatus = value.status
            AnalyticsEvents.logUploadParseState(
                value,
                AnalyticsEvents.sourcePage(fragment.getInputViewModel().inputStateFlow.value)
            )
        }
        // Runs on every emission, including repeated statuses, so each state reaches the view
        // model.
        fragment.getInputViewModel().updateAttachment(mapAttachment(fragment, value, attachment))
    }
}
