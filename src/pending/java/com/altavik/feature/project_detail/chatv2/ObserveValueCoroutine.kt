/*
 * Collects the secondary content flow through a ValueCollector, so each emission triggers the view
 * model's notifyUpdated.
 */
package com.altavik.feature.project_detail.chatv2

import app.membership.ContentSources

private class ObserveValueCoroutine(
    private val contentSources: ContentSources,
    private val viewModel: ProjectChatViewModel,
) {
    suspend fun runCoroutine() {
        contentSources.getSecondaryContent().collect(
            ValueCollector(viewModel)
        )
    }
}
