package com.altavik.feature.project.list

import app.binding.BindingItem
import com.cybetor.core.models.chat.ProjectDetailVersion
import app.project.list.ProjectSessionStatus
import app.project.list.ProjectSource

/**
 * 项目列表卡片 UI 模型。
 */
data class ProjectCardUiModel(
    override val itemId: String,
    val title: String,
    val timeLabel: String,
    val inputCount: Int,
    val outputCount: Int,
    val primaryFileType: String,
    val skillId: String,
    val artifactTypes: List<String>,
    val status: ProjectSessionStatus,
    val unreadCount: Int = 0,
    val isFavorite: Boolean = false,
    val source: ProjectSource,
    val updatedAt: Long,
    val routeSessionId: String,
    val routeProjectId: String,
    val routeProjectName: String,
    val routeDetailVersion: ProjectDetailVersion,
    val routeChatFlow: String,
    val protocolFamily: AgentBackend = AgentBackend.Unknown(""),
) : BindingItem
