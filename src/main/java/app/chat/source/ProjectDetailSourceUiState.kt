/*
 * Screen state for a project's source files, where the selected tab filters which files are shown.
 */
package app.chat.source

data class ProjectDetailSourceUiState(
    val loading: Boolean = false,
    val refreshing: Boolean = false,
    val errorMessage: String? = null,
    val files: List<ProjectDetailSourceFileItem> = emptyList(),
    val selectedTab: SourceTab = SourceTab.ALL
) {
    val visibleFiles: List<ProjectDetailSourceFileItem> get() = files.filter { selectedTab.matches(it) }

    /**
     * Idle means not loading, no error and no files, and it ignores refreshing.
     */
    val isIdle: Boolean get() = !loading && errorMessage == null && files.isEmpty()
}
