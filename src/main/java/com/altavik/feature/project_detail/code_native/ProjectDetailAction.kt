/*
 * Defines the closed set of requests the project detail screen can act on: opening pages, sheets,
 * paywalls and selectors, showing menus and dialogs, toasts, scrolling and copying text. Each
 * request is a variant of one sealed interface, so a `when` over it can cover every case without
 * an else branch. Adding a variant then makes such a `when` fail to compile until the new case is
 * handled. Variants without data are data objects; the rest are data classes that carry the values
 * their handler reads, so two requests with equal fields compare equal.
 */
package com.altavik.feature.project_detail.code_native

import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.skill.SkillDetail
import app.chat.source.AttachmentOrigin
import app.chat.source.ProjectDetailSourceFileItem
import app.artifact2.CreateWithFileSheetRequest
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import app.projectdetail2.ProjectDetailSelectTextTrackContext
import app.skill2.SkillFileListOpenRequest
import app.timeline.ProjectDetailMessageTextAction
import app.timeline.ProjectDetailItem
import chat.pptoutline.ChatV2PptOutlineDetailPayload

/**
 * Being sealed, every implementor has to sit in this module and package, which keeps the set of
 * cases known at compile time.
 */
sealed interface ProjectDetailAction {
    /**
     * Data objects are single instances with a readable toString, so handlers can match them with
     * `is` or by direct comparison.
     */
    data object AuthFailed : ProjectDetailAction
    data object ClosePage : ProjectDetailAction
    data object OpenSource : ProjectDetailAction
    data class PreviewSourceFile(val item: ProjectDetailSourceFileItem) : ProjectDetailAction
    data class OpenAddResource(val origin: AttachmentOrigin) : ProjectDetailAction
    data class OpenShare(val sessionId: String, val title: String) : ProjectDetailAction
    data class OpenArtifactShare(val request: ArtifactShareRequest) : ProjectDetailAction
    data class OpenDirectUrlShare(val request: DirectUrlShareRequest) : ProjectDetailAction
    data class OpenDownloadedFiles(val projectId: String, val entrySource: String) : ProjectDetailAction
    data class OpenArtifactDownloadOptions(val request: ArtifactDownloadRequest) : ProjectDetailAction
    data class OpenExternalUrl(val url: String) : ProjectDetailAction
    data class OpenArtifactFamily(val request: ArtifactFamilyOpenRequest) : ProjectDetailAction
    data class OpenCreateWithFileSheet(val request: CreateWithFileSheetRequest) : ProjectDetailAction
    /**
     * Five required String identifiers plus a nullable revision; a null revision is stored as
     * given, and a `copy` has to keep it.
     */
    data class OpenEmailDraft(
        val token: String,
        val cardId: String,
        val turnId: String,
        val sessionId: String,
        val projectId: String,
        val revision: Long?,
    ) : ProjectDetailAction
    data class OpenMySkillDetail(val skill: SkillDetail, val entrySource: String) : ProjectDetailAction
    data class PrefillSkillTryPrompt(val skillName: String) : ProjectDetailAction
    data class OpenLowCreditsPaywall(val from: String, val isFreeUser: Boolean) : ProjectDetailAction
    data class OpenBillingPaywall(val isMemberWall: Boolean) : ProjectDetailAction
    data class OpenModeModelSelector(val config: AgentModeSwitchConfig) : ProjectDetailAction
    /**
     * itemIndex is the only optional field here; route and both identifiers must always be
     * supplied.
     */
    data class OpenMcpLegacy(
        val token: String,
        val route: String,
        val itemIndex: Int?,
        val sessionId: String,
        val projectId: String,
    ) : ProjectDetailAction
    data class OpenSelectTextSheet(val text: String, val trackContext: ProjectDetailSelectTextTrackContext) : ProjectDetailAction
    /**
     * Answer and user menus carry the same three fields but are separate types, so the handler can
     * tell which menu was asked for by type alone, with the Float pair giving where to place it.
     */
    data class ShowAnswerMessageMenu(
        val action: ProjectDetailMessageTextAction,
        val rawX: Float,
        val rawY: Float,
    ) : ProjectDetailAction

    data class ShowUserMessageMenu(
        val action: ProjectDetailMessageTextAction,
        val rawX: Float,
        val rawY: Float,
    ) : ProjectDetailAction

    data class ShowDeleteConfirm(val title: String) : ProjectDetailAction
    data class OpenReportSheet(
        val sessionId: String,
        val questionId: String,
        val requestId: String,
        val copyText: String,
    ) : ProjectDetailAction

    data class OpenMultiImageDetail(val args: ChatV2MultiImageDetailArgs) : ProjectDetailAction
    data class OpenPptOutlineDetail(val payload: ChatV2PptOutlineDetailPayload) : ProjectDetailAction
    data object OpenScoreDetail : ProjectDetailAction
    data object ScrollToBottom : ProjectDetailAction
    data class ShowRenameDialog(val currentTitle: String) : ProjectDetailAction
    data class Toast(val message: String) : ProjectDetailAction
    /**
     * formatArg defaults to null, so ToastRes(id) and ToastRes(id, null) are equal; a non-null
     * value supplies a single Int argument alongside the message resource.
     */
    data class ToastRes(val messageRes: Int, val formatArg: Int? = null) : ProjectDetailAction
    data object ShowCloudSpaceExceeded : ProjectDetailAction
    /**
     * Carries the skill artifact item itself next to the open request, so the handler has both
     * without a lookup.
     */
    data class OpenGeneratedSkillFileList(
        val item: ProjectDetailItem.ArtifactSkill,
        val request: SkillFileListOpenRequest,
    ) : ProjectDetailAction

    /**
     * skillKey is required while skillName may be null, so the confirm must cope with a missing
     * name.
     */
    data class ShowSkillRepeatConfirm(
        val item: ProjectDetailItem.ArtifactSkill,
        val skillKey: String,
        val skillName: String?,
    ) : ProjectDetailAction

    /**
     * Names the confirm to close only by originFileId, not by the item that opened it.
     */
    data class CloseSkillRepeatConfirm(val originFileId: String) : ProjectDetailAction
    data class CopyText(val text: String) : ProjectDetailAction
    /**
     * The menu panel a menu callback belongs to. Nothing dispatches it, so it stays outside the
     * sealed set and the screen's dispatch needs no branch for it.
     */
    data class ShowMenuPanel(val panelId: String)
}
