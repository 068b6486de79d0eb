/*
 * Binds a ProjectDetailActivity to a one-argument function that maps a ProjectDetailMcpLegacyCard
 * to its ProjectDetailMcpLegacyCardState by calling mcpLegacyCardState. Unlike the click wrappers
 * beside it, this function returns the computed state instead of discarding it, so callers can use
 * it as a lookup from card to state.
 */
package com.altavik.feature.project_detail.chatv2

import app.projectdetail.feed.ProjectDetailMcpLegacyCardState
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpLegacyCard
import kotlin.jvm.internal.FunctionReferenceImpl

internal class McpLegacyCardStateFunction(
    activity: ProjectDetailActivity,
) : FunctionReferenceImpl(
    1,
    activity as Any,
    ProjectDetailActivity::class.java,
    "mcpLegacyCardState",
    "mcpLegacyCardState(Lcom/altavik/feature/project_detail/chatv2/mcp_legacy/ProjectDetailMcpLegacyCard;)Lcom/altavik/feature/project_detail/chatv2/feed/adapter/ProjectDetailMcpLegacyCardState;",
    0,
), (ProjectDetailMcpLegacyCard) -> Any? {
    override fun invoke(card: ProjectDetailMcpLegacyCard): ProjectDetailMcpLegacyCardState {
        return (receiver as ProjectDetailActivity).mcpLegacyCardState(card)
    }
}
