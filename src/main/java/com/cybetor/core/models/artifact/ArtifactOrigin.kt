/*
 * Identifiers tracing an artifact to its project, session, conversation, question, task and skill;
 * the class works with both kotlinx.serialization and Java serialization.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent JSON keys decode to empty strings, or to null for planMode.
 */
@Serializable
data class ArtifactOrigin(
    val isFrom: String = "",
    val projectId: String = "",
    @SerialName("main_project_id")
    val mainProjectId: String = "",
    val sessionId: String = "",
    val conversationId: String = "",
    val questionId: String = "",
    val taskId: String = "",
    val skillId: String = "",
    @SerialName("cur_main_skill_id")
    val curMainSkillId: String = "",
    @SerialName("plan_mode")
    val planMode: Int? = null
) : java.io.Serializable
