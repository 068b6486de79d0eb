/*
 * Declares one data class for each kind of card body, all under a sealed interface, so a when over
 * CardPayload must cover every kind. Every payload carries meta, and type() gives the simple class
 * name, as "CodePayload" for a CodePayload; renaming a class changes that string for anything that
 * compares it. The nested enums hold each payload kind's status, and CardItem is a row of
 * IconAnnotationPayload, not a payload itself.
 */
package app.chat3

import app.chat.artifact.ArtifactKind
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.ChatV2ArtifactStreamPayload
import app.chat.artifact.ChatV2FinalArtifactPayload
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * What a chat card carries, by kind of card. The realtime parser, the history mapper and the cache
 * mapper all build these; meta tells where a payload came from and how it was parsed.
 */
sealed interface CardPayload {
    /**
     * Meta has no default in any payload and comes last, so each constructor call must pass it, by
     * name when earlier defaults are skipped.
     */
    val meta: PayloadParseMeta

    /** The payload's kind, as the node reports it (payloadType). */
    fun type(): String = this::class.simpleName.orEmpty()

    /** Replace: the text is the whole text; Append: it continues what came before. */
    enum class TextMode { Append, Replace }

    /**
     * Status of a tool reference; ReferencePayload starts at Completed.
     */
    enum class RunStatus { Running, Completed, Failed }

    /**
     * Status of an artifact event; ArtifactPayload starts at Completed.
     */
    enum class EventState { Running, Completed, Failed }

    /** A final artifact event, or one of its stream. */
    enum class EventKind { Stream, Final }

    /**
     * CodePayload starts at Completed, so a code card built without a status reads as finished.
     */
    enum class CodeStatus { Running, Completed }

    /**
     * Status of a DocumentPayload, which starts at Completed.
     */
    enum class PlanStatus { Running, Completed }

    enum class TaskStatus { Todo, Doing, Done }

    /**
     * SoftInterceptPayload starts at None, with no request id and no fail reason.
     */
    enum class InjectStatus { None, Pending, Accepted, Failed }

    /** Where a capability guide leads. */
    enum class PayloadKind { ImAgent, ImSystem, Schedule, Unsupported }

    /**
     * Mode defaults to Replace, so a payload built without a mode overwrites the card's text; with
     * Append, "Hel" followed by "lo" gives "Hello".
     */
    data class AssistantTextPayload(
        val cardType: CardType,
        val text: String,
        val mode: TextMode = TextMode.Replace,
        val title: String? = null,
        val objects: ChatV2UserInputTemplate? = null,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Text is required, while status defaults to Completed.
     */
    data class CodePayload(
        val cardType: CardType,
        val text: String,
        val status: CodeStatus = CodeStatus.Completed,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Text is required, while blockId may be null and status defaults to Completed.
     */
    data class DocumentPayload(
        val cardType: CardType,
        val text: String,
        val blockId: String? = null,
        val status: PlanStatus = PlanStatus.Completed,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Unlike most payloads it has no cardType; the task list is its only content.
     */
    data class ProgressPayload(
        val tasks: List<ChatV2TaskProgressItem>,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * machineRenderingType defaults to toolType's own, so passing only toolType sets both.
     * copy(toolType = x) keeps the old machineRenderingType, because copy's defaults are the
     * current values, so the two can drift apart unless both are passed.
     */
    data class ReferencePayload(
        val cardType: CardType,
        val toolId: String? = null,
        val toolName: String? = null,
        val displayName: String? = null,
        val status: RunStatus = RunStatus.Completed,
        val args: JsonElement? = null,
        val result: JsonElement? = null,
        val error: String? = null,
        val blockId: String? = null,
        val brief: String? = null,
        val paramText: String? = null,
        val displayIconUrl: String? = null,
        val toolType: ChatToolType = ChatToolType.unknown,
        val machineRenderingType: CardStatus = toolType.machineRenderingType,
        val isStreaming: Boolean = false,
        val isFinal: Boolean = false,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Only cardType, artifactKey and meta are required. eventKind defaults to Final and isFinal to
     * false, and neither sets the other, so a Final event built with defaults still has isFinal
     * false.
     */
    data class ArtifactPayload(
        val cardType: CardType,
        val artifactKey: String,
        val strategyType: ArtifactKind = ArtifactKind.Unknown,
        val eventKind: EventKind = EventKind.Final,
        val artifactId: String? = null,
        val editFileId: String? = null,
        val blockId: String? = null,
        val versionId: String? = null,
        val lineageKey: String? = null,
        val title: String? = null,
        val status: EventState = EventState.Completed,
        val openRef: JsonObject? = null,
        val preview: JsonObject? = null,
        val streamPayload: ChatV2ArtifactStreamPayload? = null,
        val finalPayload: ChatV2FinalArtifactPayload? = null,
        val isFinal: Boolean = false,
        val hasAuthoritativeFinalPayload: Boolean = false,
        val downloadStatusKey: String? = null,
        val renderModel: ChatV2ArtifactRenderModel? = null,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Everything but cardType and meta is optional; truncated defaults to false and status to
     * null.
     */
    data class ErrorPayload(
        val cardType: CardType,
        val message: String? = null,
        val rawPreview: String? = null,
        val rawPreviewBytes: Int? = null,
        val truncated: Boolean = false,
        val status: ChatTurn.ResultStatus? = null,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /** A turn's end: finished, failed or aborted, with the server's text. */
    data class StatusPayload(
        val cardType: CardType,
        val text: String? = null,
        val status: ChatTurn.ResultStatus,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /** The session's title, or the reason of a soft intercept. */
    data class SessionTitlePayload(
        val cardType: CardType,
        val title: String? = null,
        val reason: String? = null,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Message may be null but has no default, so every caller must pass it, even as null.
     */
    data class NoticePayload(
        val cardType: CardType,
        val message: String?,
        val level: SystemNotice.Level,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Has no cardType; only text and meta are required, and isInject defaults to false.
     */
    data class SoftInterceptPayload(
        val text: String,
        val objects: ChatV2UserInputTemplate? = null,
        val isInject: Boolean = false,
        val injectRequestId: String? = null,
        val injectStatus: InjectStatus = InjectStatus.None,
        val injectFailReason: String? = null,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Content is required, while the inject request id may be left null.
     */
    data class InjectSignalPayload(
        val content: String,
        val injectRequestId: String? = null,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Content is required; isAborted and isExpanded both default to false.
     */
    data class MultiToolUseBlock(
        val cardType: CardType,
        val content: String,
        val isAborted: Boolean = false,
        val isExpanded: Boolean = false,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Every field but meta may be left out and is then null.
     */
    data class AppProjectHeaderPayload(
        val headerStr: String? = null,
        val headerAvatar: String? = null,
        val mode: Int? = null,
        val llmName: String? = null,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Kind is the only required field besides meta; the rest default to null.
     */
    data class SkillSuggestionPayload(
        val title: String? = null,
        val description: String? = null,
        val actionQuery: String? = null,
        val kind: String,
        val skillName: String? = null,
        val targetSkillName: String? = null,
        val cardId: String? = null,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * cardId, sourceType and guideType are required. The text fields default to "" rather than
     * null, so an absent text shows up as empty, and operateStatus defaults to 0.
     */
    data class CapabilityPayload(
        val cardId: String,
        val blockId: String? = null,
        val conversationId: String? = null,
        val currentAgent: String? = null,
        val sourceType: PayloadKind,
        val guideType: String,
        val operateStatus: Int = 0,
        val actionQuery: String = "",
        val content: String = "",
        val primaryText: String = "",
        val costNote: String = "",
        val cooldown: String = "",
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /** One entry of an icon annotation card. */
    data class CardItem(
        val iconUrl: String?,
        val icon: String?,
        val label: String?,
        val description: String?,
    )

    /**
     * title and description may be null but have no default; items may be empty.
     */
    data class IconAnnotationPayload(
        val title: String?,
        val description: String?,
        val items: List<CardItem>,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * wallStatus and isFinalState are required; markBalance and markRequired are nullable Longs.
     * canRecharge defaults to true and fromHistory to false.
     */
    data class MarkWallState(
        val text: String,
        val appendText: String = "",
        val btnText: String = "",
        val tips: String = "",
        val markBalance: Long? = null,
        val markRequired: Long? = null,
        val membershipType: String? = null,
        val wallStatus: Int,
        val isFinalState: Boolean,
        val canRecharge: Boolean = true,
        val fromHistory: Boolean = false,
        val rawDetail: JsonObject? = null,
        override val meta: PayloadParseMeta,
    ) : CardPayload

    /**
     * Every field has to be passed, because none has a default; only scheduleId and
     * displaySchedule are non-null, and displaySchedule is always there to show.
     */
    data class SchedulePayload(
        val scheduleId: String,
        val title: String?,
        val description: String?,
        val nextFireAt: String?,
        val scheduleKind: String?,
        val scheduleDisplay: String?,
        val cronExpr: String?,
        val everySeconds: Int?,
        val atTime: String?,
        val scheduleTimezone: String?,
        val prompt: String?,
        val displayNextFireAt: String?,
        val displaySchedule: String,
        override val meta: PayloadParseMeta,
    ) : CardPayload
}
