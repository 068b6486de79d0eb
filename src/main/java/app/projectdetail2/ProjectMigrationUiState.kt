package app.projectdetail2

/** OMA 项目迁移弹窗与目标 Project 准备态。 */
data class ProjectMigrationUiState(
    val visible: Boolean = false,
    val confirmationVisible: Boolean = false,
    val isStarting: Boolean = false,
    val errorMessage: String? = null,
    val targetSessionId: String? = null,
    val hasWebsiteArtifact: Boolean = false,
    val migrateWebsite: Boolean = false,
    val isPreparing: Boolean = false,
    val navigationRequested: Boolean = false,
) {
    /** 正在启动或准备迁移。 */
    val isBusy: Boolean
        get() = isStarting || isPreparing
}
