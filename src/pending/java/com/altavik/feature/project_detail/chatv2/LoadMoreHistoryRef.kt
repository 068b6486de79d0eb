/*
 * Wraps the view model's load-more-history handler as a no-argument function value.
 */
package com.altavik.feature.project_detail.chatv2

class LoadMoreHistoryRef(private val receiver: ProjectChatViewModel): () -> Unit {
    override fun invoke() = receiver.onLoadMoreHistory()
}
