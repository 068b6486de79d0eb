/*
 * Passes every ChatV2Effect it receives, unfiltered and one per emit call, to the activity's
 * applyChatState.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.flow.FlowCollector

class FeedItemCollector(
    private val activity: ProjectDetailActivity,
) : FlowCollector<ChatV2Effect> {
    override suspend fun emit(value: ChatV2Effect) {
        activity.applyChatState(value)
    }
}
