/*
 * Declares a closed set of value types, each naming one request along with just the data it needs,
 * so that code producing a request and code reacting to it share one vocabulary. The types hold
 * data only and have no behaviour of their own. Variants with no payload are data objects, and the
 * rest are data classes. Each type implements the single sealed interface, so a `when` over it can
 * cover every case without an else branch.
 */
package com.altavik.feature.project_detail.chatv2

import app.chat.input.InputReference
import app.chat.source.AttachmentOrigin
import app.chat.source.ProjectDetailSourceFileItem
import app.membership.MembershipTier
import app.projectdetail2.ProjectDetailStopTarget
import app.projectdetail2.ProjectDetailSelectTextTrackContext
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.skill.SkillAddResult
import com.cybetor.core.models.skill.SkillDetail

/**
 * Because the interface is sealed, every direct implementation must sit in this package and
 * module. Adding a variant makes each exhaustive `when` over ChatState fail to compile until the
 * new case is handled.
 */
sealed interface ChatState {
    /**
     * formatArg defaults to null, so callers that pass only messageRes get an instance without a
     * format argument. Data class equality compares both fields, so ToastRes(1) equals ToastRes(1,
     * null).
     */
    data class ToastRes(val messageRes: Int, val formatArg: Int? = null) : ChatState
    data class Toast(val message: String) : ChatState
    data class CopyText(val text: String) : ChatState
    data class PreviewSourceFile(val item: ProjectDetailSourceFileItem) : ChatState
    data class PrefillSkillTryPrompt(val skillName: String) : ChatState
    data class OpenMySkillDetail(
        val skill: SkillDetail,
        val entrySource: String
    ) : ChatState
    data class InsertInputSkillReference(
        val reference: InputReference,
        val prompt: String?
    ) : ChatState
    data class OpenDownloadedFiles(
        val projectId: String?,
        val entrySource: String
    ) : ChatState
    /**
     * closeMyWorksOnResult defaults to false, so only call sites that pass true change that flag.
     * The AnswerEvent is kept whole alongside the extracted URL and name, and all of them take
     * part in equality.
     */
    data class OpenGeneratedSkillFileList(
        val item: ChatEvents.AnswerEvent,
        val skillFileUrl: String,
        val skillName: String,
        val showTryButton: Boolean,
        val artifactOrigin: ArtifactOrigin,
        val downloadStatusKey: String,
        val closeMyWorksOnResult: Boolean = false
    ) : ChatState
    /**
     * Both this variant and ResetSkillRepeatConfirm carry nothing but originFileId, so they are
     * told apart only by their type.
     */
    data class CloseSkillRepeatConfirm(val originFileId: String) : ChatState
    data class ResetSkillRepeatConfirm(val originFileId: String) : ChatState
    data class ShowSkillRepeatConfirm(
        val item: ChatEvents.AnswerEvent,
        val conflict: SkillAddResult.Conflict
    ) : ChatState
    data class ShowStopConfirm(val target: ProjectDetailStopTarget) : ChatState
    data class ShowRenameDialog(val currentTitle: String) : ChatState
    data class ShowDeleteConfirm(val title: String) : ChatState
    /**
     * switchToProjectTab defaults to false, which makes ClosePage() and ClosePage(false) equal.
     */
    data class ClosePage(val switchToProjectTab: Boolean = false) : ChatState
    /**
     * A data object is a singleton with a generated toString that prints its name, so every use of
     * OpenShare is the same instance.
     */
    data object OpenShare : ChatState
    data object OpenSource : ChatState
    data class OpenAddResource(val origin: AttachmentOrigin) : ChatState
    data class TodoDialog(val action: String) : ChatState
    data class OpenSelectTextSheet(
        val text: String,
        val trackContext: ProjectDetailSelectTextTrackContext
    ) : ChatState
    data class OpenReportSheet(
        val sessionId: String,
        val questionId: String,
        val requestId: String,
        val copyText: String
    ) : ChatState

    data class OpenArtifactDetail(
        val request: ArtifactFamilyOpenRequest
    ) : ChatState

    data class OpenArtifactDownloadOptions(
        val request: ArtifactDownloadRequest
    ) : ChatState

    /**
     * readyAction defaults to ArtifactDownloadReadyAction.None when the caller supplies only the
     * open request.
     */
    data class OpenArtifactDownloadOptionsFromOpenRequest(
        val request: ArtifactOpenRequest,
        val readyAction: ArtifactDownloadReadyAction = ArtifactDownloadReadyAction.None
    ) : ChatState

    data class OpenArtifactShare(
        val request: ArtifactShareRequest
    ) : ChatState

    data class OpenDirectUrlShare(
        val request: DirectUrlShareRequest
    ) : ChatState

    data class OpenModeModelSelector(
        val config: AgentModeSwitchConfig
    ) : ChatState
    data class OpenMultiImageDetail(val args: ChatV2MultiImageDetailArgs) : ChatState
    data object OpenMyWorks : ChatState
    data class OpenMarkWallPaywall(
        val isMemberWall: Boolean,
        val from: String
    ) : ChatState
    data object OpenScoreDetail : ChatState
    /**
     * Only from is required here. officeId, targetTier and freeUserAsMemberWall fall back to their
     * defaults when omitted, and a null targetTier means no tier was supplied.
     */
    data class OpenScoreWall(
        val from: String,
        val officeId: String = "",
        val targetTier: MembershipTier? = null,
        val freeUserAsMemberWall: Boolean = false,
    ) : ChatState
    /**
     * This variant and the data objects up to SmoothScrollToBottom carry no payload, so every
     * occurrence of one of them compares equal.
     */
    data object OpenCloudSpaceExceeded : ChatState
    data object AuthFailed : ChatState
    data object ScrollToBottom : ChatState
    data object SmoothScrollToBottom : ChatState

    data class ShowAppRatingDialog(
        val tagCode: String
    ) : ChatState

    data class OpenPptOutlineDetail(val payload: ChatV2PptOutlineDetailPayload) : ChatState
    /**
     * Only the job id is carried, so any further detail has to be looked up from it.
     */
    data class OpenScheduledTaskDetail(val jobId: String) : ChatState
}
