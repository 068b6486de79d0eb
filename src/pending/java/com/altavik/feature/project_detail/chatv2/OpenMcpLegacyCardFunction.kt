/*
 * Lets code that expects a plain (card, Int?) function call openMcpLegacyCard on one activity; the
 * signature string names java.lang.Integer because a nullable Int parameter is boxed on the JVM.
 */
package com.altavik.feature.project_detail.chatv2

import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpLegacyCard
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound two-argument reference to openMcpLegacyCard on the activity. A null startStep is passed
 * through unchanged.
 */
internal class OpenMcpLegacyCardFunction(
    activity: ProjectDetailActivity,
) : FunctionReferenceImpl(
    2,
    activity as Any,
    ProjectDetailActivity::class.java,
    "openMcpLegacyCard",
    "openMcpLegacyCard(Lcom/altavik/feature/project_detail/chatv2/mcp_legacy/ProjectDetailMcpLegacyCard;Ljava/lang/Integer;)V",
    0,
), (ProjectDetailMcpLegacyCard, Int?) -> Any? {
    /**
     * The receiver is the activity given to the constructor, so this cast holds, and the argument
     * count must stay equal to the arity 2 passed above.
     */
    override fun invoke(card: ProjectDetailMcpLegacyCard, startStep: Int?) {
        (receiver as ProjectDetailActivity).openMcpLegacyCard(card, startStep)
    }
}
