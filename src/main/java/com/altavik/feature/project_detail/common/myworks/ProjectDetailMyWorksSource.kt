/*
 * Describes where the project-detail view was opened from, as a serializable mode with optional
 * ids and a share token that default to empty. The factory functions build each mode, and
 * toIdentity maps the source back to a ProjectDetailSessionIdentity.
 */
package com.altavik.feature.project_detail.common.myworks

import app.project.ChatVersion
import app.project.ProjectDetailSessionIdentity
import app.projectdetail3.RouteSource
import java.io.Serializable

data class ProjectDetailMyWorksSource(
    val mode: RouteSource,
    val sessionId: String = "",
    val projectId: String = "",
    val officeId: String = "",
    val shareToken: String = "",
) : Serializable {
    val isChatBased: Boolean
        get() = mode == RouteSource.CHAT_V2_PROJECT_DETAIL ||
            mode == RouteSource.CODE_NATIVE_PROJECT_DETAIL

    val isSharedSession: Boolean
        get() = mode == RouteSource.SHARED_SESSION

    /**
     * Every mode except CODE_NATIVE_PROJECT_DETAIL, including PROJECT_LIST and SHARED_SESSION,
     * maps to CHAT_V2, and shareToken is dropped.
     */
    fun toIdentity(): ProjectDetailSessionIdentity = ProjectDetailSessionIdentity(
        kind = when (mode) {
            RouteSource.CODE_NATIVE_PROJECT_DETAIL -> ChatVersion.CODE_NATIVE
            else -> ChatVersion.CHAT_V2
        },
        sessionId = sessionId.trim(),
        projectId = projectId.trim().ifBlank { sessionId.trim() },
        officeId = officeId.trim(),
    )

    companion object {
        // Covers every ChatVersion and yields only chat-based modes; ids are passed through
        // untrimmed and are trimmed again by toIdentity.
        fun fromIdentity(identity: ProjectDetailSessionIdentity): ProjectDetailMyWorksSource = ProjectDetailMyWorksSource(
            mode = when (identity.kind) {
                ChatVersion.CHAT_V2 -> RouteSource.CHAT_V2_PROJECT_DETAIL
                ChatVersion.CODE_NATIVE -> RouteSource.CODE_NATIVE_PROJECT_DETAIL
            },
            sessionId = identity.sessionId,
            projectId = identity.projectId,
            officeId = identity.officeId,
        )

        fun forProjectList(
            sessionId: String,
            projectId: String,
            officeId: String,
        ): ProjectDetailMyWorksSource = ProjectDetailMyWorksSource(
            mode = RouteSource.PROJECT_LIST,
            sessionId = sessionId,
            projectId = projectId,
            officeId = officeId,
        )

        // Only the token is set, so every id stays empty and toIdentity yields blank session and
        // project ids.
        fun forSharedSession(shareToken: String): ProjectDetailMyWorksSource = ProjectDetailMyWorksSource(
            mode = RouteSource.SHARED_SESSION,
            shareToken = shareToken,
        )
    }
}
