/*
 * UI state for the file list; by default it is a loading, empty root folder.
 */
package app.skill.files

import skill.list.LoadStatus

data class SkillFileListUiState(
    val loadStatus: LoadStatus = LoadStatus.Loading,
    val isRoot: Boolean = true,
    val folderName: String = "",
    val items: List<SkillDisplayItem> = emptyList()
)
