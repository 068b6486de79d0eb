package com.altavik.feature.agent.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 官方 skill 关联的插件展示信息（可选字段，接口可能不返回） */
@Serializable
internal data class AgentHomeOfficialSkillPluginDto(
    @SerialName("plugin_name") val pluginName: String? = null,
    @SerialName("plugin_path") val pluginPath: String? = null,
    @SerialName("plugin_id") val pluginId: String? = null,
    @SerialName("display_name") val displayName: String? = null
)
