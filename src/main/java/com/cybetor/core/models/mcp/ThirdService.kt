/*
 * Holds one third-party tool entry decoded from snake_case JSON, with local-only flags and
 * category checks.
 */
package com.cybetor.core.models.mcp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ThirdService(
    @SerialName("tool_category")
    val toolCategory: String,
    @SerialName("tool_name")
    val toolName: String,
    @SerialName("show_name")
    val showName: String,
    val description: String = "",
    @SerialName("icon_url_list")
    val iconUrlList: List<String> = emptyList(),
    @SerialName("install_time")
    val installTime: String? = null,
    @SerialName("is_install")
    val isInstall: Boolean = false,
    @Transient
    val isSelected: Boolean = false,
    @Transient
    val toolSource: String = ""
) {
    /**
     * Case-sensitive; any other category makes both checks false.
     */
    val isSingle get() = toolCategory == "single"
    val isSuite get() = toolCategory == "suite"
}
