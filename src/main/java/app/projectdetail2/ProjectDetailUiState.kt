/*
 * Gathers the sections of the project detail screen into one immutable value. Every field has a
 * default, so ProjectDetailUiState() is a valid empty screen with a blank session id and title.
 */
package app.projectdetail2

import app.chat.input.ChatInputState

data class ProjectDetailUiState(
    val sessionId: String = "",
    val title: String = "",
    val topBar: ProjectDetailTopBarUiState = ProjectDetailTopBarUiState(),
    val shell: ProjectDetailShellUiState = ProjectDetailShellUiState(),
    val list: ProjectDetailListUiState = ProjectDetailListUiState(),
    val inputGate: ProjectDetailInputGateUiState = ProjectDetailInputGateUiState(),
    val composer: ProjectDetailComposerUiState = ProjectDetailComposerUiState(),
    val myWorksArtifactGuide: ProjectDetailMyWorksArtifactGuideState = ProjectDetailMyWorksArtifactGuideState(),
    val inputState: ChatInputState = ChatInputState(),
    val migration: ProjectMigrationUiState = ProjectMigrationUiState(),
)
