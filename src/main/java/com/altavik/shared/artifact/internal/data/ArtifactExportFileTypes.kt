/*
 * Groups the export menu name with its rule list and file type list, all decoded from snake_case
 * JSON keys.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * showUpgrade defaults to null, so a missing flag stays distinct from false.
 */
@Serializable
data class ArtifactExportFileTypes(
    @SerialName("down_load_menu_name") val downLoadMenuName: String = "",
    @SerialName("rule_list") val ruleList: List<ArtifactExportRule> = emptyList(),
    @SerialName("file_type_list") val fileTypeList: List<ArtifactExportFileType> = emptyList(),
    @SerialName("show_upgrade") val showUpgrade: Boolean? = null,
)
