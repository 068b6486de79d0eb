/*
 * Turns a project-detail input state and an input-gate UI state into the ChatInputState that
 * drives the chat composer. buildItem copies most fields straight across and derives the rest: the
 * placeholder, the gate subtitle and message, the trailing agent button, and the display and
 * source kinds. resolvePlaceholder walks a fixed priority chain. When a placeholder arrives as
 * free text, resolvePlaceholderRes maps it back to a string resource, either by its key name or by
 * matching the resource's text in the default or any listed locale. UI strings go through
 * stringProvider, and the mapper holds no mutable state between calls.
 */
package app.chat.mapping

import android.content.Context
import app.R
import app.chat.input.AttachmentStatus
import app.chat.input.ChatInputAttachment
import app.chat.input.ChatInputState
import app.chat.input.ChatInputTrailingAction
import app.chat.input.InputDisplay
import app.chat.input.InputSourceKind
import app.chat.input.PrimarySkillRef
import app.chat.input.ScreenType
import app.primaryskill.TemplateSkillHelper
import app.projectdetail2.DisabledReasonCode
import app.projectdetail2.ProjectDetailInputGateUiState
import com.cybetor.core.models.chat.AgentType
import java.util.Locale

/**
 * 将 [ProjectDetailInputState] 转换为 [ChatInputState]。
 *
 * Placeholder 优先级：
 * 1. 网络错误 → gate.networkErrorPlaceholder
 * 2. canInject → agent_injecting_placeholder
 * 3. 有就绪附件 → understand_content_placeholder
 * 4. PS 的 inputFrameConfig.placeholder（支持 key / 文案映射到资源）
 * 5. PS 内置映射（文档 / PPT / 表格 / 播客 / 图片 / 视频 / 音乐）
 * 6. 输入自带的 placeholder（支持 key / 文案映射到资源）
 * 7. 其余 → input_message_hint_placeholder13
 */
class ChatItemMapper(
    private val context: Context,
    private val stringProvider: (Int) -> String = { resId -> context.getString(resId) },
) {

    // Each call builds a fresh state from the two inputs. Several fields are fixed here rather
    // than read from input: screen type, empty template lists, hasMessages false, isSwitchedAgent
    // true and the container flags.
    fun buildItem(input: ProjectDetailInputState, gate: ProjectDetailInputGateUiState): ChatInputState {
        val resolvedPlaceholder = resolvePlaceholder(input, gate)

        return ChatInputState(
            text = input.text,
            pendingUpdateSeq = input.pendingUpdateSeq,
            placeholder = resolvedPlaceholder.text,
            placeholderResId = resolvedPlaceholder.resId,
            statusSubtitle = gateSubtitle(gate),
            screenType = ScreenType.PROJECT_DETAIL,
            inputAttachments = input.attachments,
            selectedReferences = input.segments,
            primarySkill = input.primarySkill,
            primarySkillOptions = input.primarySkillOptions,
            selectedPrimarySkillOptions = input.selectedPrimarySkillOptions,
            agentStatus = buildAgentStatus(input),
            modelSelector = input.primarySkillModelSelector,
            selectedModel = input.selectedPrimarySkillModel,
            templateAttachment = input.templateAttachment,
            inputDisplay = if (input.isTemplateLoading || input.isTemplateLoadFailed) {
                // Both this choice and templateModalLoading/templateModalLoadFailed come from the
                // same two input flags. The selection display is shown exactly when the template
                // load is in progress or has failed.
                InputDisplay.TEMPLATE_SELECTION
            } else {
                InputDisplay.NONE
            },
            availableTemplates = emptyList(),
            currentAgentTemplates = emptyList(),
            templateModalLoading = input.isTemplateLoading,
            templateModalLoadFailed = input.isTemplateLoadFailed,
            showImageSwitcher = false,
            serviceCountOverride = input.selectedThirdServiceCount,
            selectedThirdService = input.selectedThirdService,
            isSwitchedAgent = true,
            skillCount = input.countDistinctSkillNames(),
            showServiceBottomActions = true,
            canSubmit = gate.canSubmitVisual,
            canStop = gate.canStop,
            hasField = true,
            hasServiceCountContainer = true,
            hasMcpContainerCompact = true,
            hasVoice = input.isVoiceVisible,
            isVoiceAsKeyboard = input.isVoiceAsKeyboard,
            inputSourceKind = if (input.isShowPressToSpeakPanel) {
                // The press-to-speak flag drives both the source kind and isVoiceComposerMode, so
                // the two always agree.
                InputSourceKind.COMPOSER_WITH_CONTENT
            } else {
                InputSourceKind.NONE
            },
            isVoiceComposerMode = input.isShowPressToSpeakPanel,
            voiceInputBaseText = input.voiceInputBaseText,
            voiceInputBaseSegments = input.voiceInputBaseSegments,
            voicePartialText = input.voicePartialText,
            voiceInputSelectionStart = input.voiceInputSelectionStart,
            voiceInputSelectionEnd = input.voiceInputSelectionEnd,
            isKeyboardSuppressedByVoice = input.isKeyboardSuppressedByVoice,
            voicePermissionState = input.voicePermissionState,
            voiceError = input.voiceError,
            isVoiceRecording = input.isVoiceRecording,
            isVoiceAwaitingFinal = input.isVoiceAwaitingFinal,
            isVoicePointerOutside = input.isVoicePointerOutside,
            voiceTarget = input.voiceTarget,
            gateMessage = gateMessage(gate),
            hasMessages = false,
            isExpanded = input.isShowExpandedInput,
            isUploadedImageExpanded = false,
        )
    }

    // Returns at the first rule that applies. Only the gate's network-error text is always
    // literal; other textual placeholders become a resource id when they can be reverse-mapped and
    // stay raw text otherwise. For example, "home_skillframe_doc_placeholder" yields its resource
    // id, while "Ask me anything" with no resource match is returned as text.
    private fun resolvePlaceholder(input: ProjectDetailInputState, gate: ProjectDetailInputGateUiState): ResolvedPlaceholder {
        // 网络错误 → 数据驱动
        gate.networkErrorPlaceholder?.let { return ResolvedPlaceholder(text = it) }
        // 可注入 → 注入中提示
        if (gate.canInject) return ResolvedPlaceholder(resId = R.string.agent_injecting_placeholder)

        // 有附件 → 理解内容提问
        val contentHintRes = findContentHintRes(input)
        // A single ready attachment with a file id or preview URL is enough to override every
        // skill-based placeholder below.
        if (contentHintRes != null) return ResolvedPlaceholder(resId = contentHintRes)

        // PS 判定（PS 驱动）
        val skillRes = input.primarySkill?.let { skillPlaceholderRes(it) }

        // PS 指定了 placeholder 时优先于内置映射
        val skillPlaceholder = input.primarySkill?.inputFrameConfig?.placeholder
        // A non-blank placeholder in the skill's own input frame config beats the built-in mapping
        // even when skillRes matched. A blank config value falls through.
        if (!skillPlaceholder.isNullOrBlank()) {
            val resolvedSkillRes = resolvePlaceholderRes(skillPlaceholder)
            return if (resolvedSkillRes != null) {
                ResolvedPlaceholder(resId = resolvedSkillRes)
            } else {
                ResolvedPlaceholder(text = skillPlaceholder)
            }
        }
        // Reached only when the skill config gave no usable placeholder.
        if (skillRes != null) return ResolvedPlaceholder(resId = skillRes)

        // 输入自带的 placeholder
        val placeholder = input.placeholder
        // A blank input placeholder is ignored, so the generic hint resource is used.
        if (placeholder.isNotBlank()) {
            val resId = resolvePlaceholderRes(placeholder)
            return if (resId != null) {
                ResolvedPlaceholder(resId = resId)
            } else {
                ResolvedPlaceholder(text = placeholder)
            }
        }

        // fallback
        return ResolvedPlaceholder(resId = R.string.input_message_hint_placeholder13)
    }

    companion object {
        /**
         * These are the only resources that free-text placeholders can be mapped back to. A text
         * matching any other string stays raw.
         */
        private val placeholderResIds: List<Int> = listOf(
            R.string.home_skillframe_doc_placeholder,
            R.string.home_skillframe_slide_placeholder,
            R.string.home_skillframe_sheets_placeholder,
            R.string.home_skillframe_image_placeholder,
            R.string.home_skillframe_video_placeholder,
            R.string.home_skillframe_websites_placeholder,
            R.string.app_internal_doc_watarmarked,
            R.string.app_internal_ppt_watarmarked,
            R.string.app_internal_excel_watarmarked,
            R.string.app_internal_image_watarmarked,
            R.string.app_internal_video_watarmarked,
            R.string.app_internal_podcast_watarmarked,
            R.string.app_internal_music_watarmarked,
        )

        /**
         * These are the extra locales tried when matching placeholder text against resource
         * strings, in addition to the current locale.
         */
        private val supportedLocales: List<Locale> = listOf(
            Locale.ENGLISH,
            Locale.forLanguageTag("es"),
            Locale.JAPANESE,
            Locale.SIMPLIFIED_CHINESE,
            Locale.TRADITIONAL_CHINESE,
            Locale.KOREAN,
            Locale.forLanguageTag("nl"),
            Locale.forLanguageTag("pl"),
            Locale.ITALIAN,
            Locale.forLanguageTag("pt"),
            Locale.FRENCH,
            Locale.GERMAN,
            Locale.forLanguageTag("ar"),
        )
    }

    /** 按 key 或任一支持语言下的文案，把 placeholder 映射回字符串资源。 */
    private fun resolvePlaceholderRes(placeholder: String): Int? {
        // Trimming makes "  text " match a resource whose text is "text". The exact key lookup
        // runs first; after that each resource is compared in the default locale and then in every
        // listed locale. A text that never matches therefore costs up to 13 × 14 string lookups
        // before returning null.
        val normalizedPlaceholder = placeholder.trim()
        placeholderKeyRes(normalizedPlaceholder)?.let { return it }
        placeholderResIds.forEach { resId ->
            if (normalizedPlaceholder == StringResources.getString(context, resId)) {
                return resId
            }
            // any is used only to iterate. The return inside the inline lambda leaves
            // resolvePlaceholderRes on the first match, and false keeps the scan going.
            supportedLocales.any { locale ->
                if (normalizedPlaceholder == StringResources.getLocalizedString(context, resId, locale)) {
                    return resId
                }
                false
            }
        }
        return null
    }

    private fun findContentHintRes(input: ProjectDetailInputState): Int? {
        // Every usable attachment maps to the same resource, so only whether one exists matters.
        // The result is null for an empty list or when no attachment is ready.
        return input.attachments.firstNotNullOfOrNull { attachment ->
            if (!attachment.hasUsableContent()) return@firstNotNullOfOrNull null
            R.string.understand_content_placeholder
        }
    }

    // Matching is exact and case-sensitive on resource key names, applied to already-trimmed text.
    // Anything else falls back to text matching.
    private fun placeholderKeyRes(placeholder: String): Int? {
        return when (placeholder) {
            "home_skillframe_doc_placeholder" -> R.string.home_skillframe_doc_placeholder
            "home_skillframe_image_placeholder" -> R.string.home_skillframe_image_placeholder
            "app_internal_image_watarmarked" -> R.string.app_internal_image_watarmarked
            "home_skillframe_slide_placeholder" -> R.string.home_skillframe_slide_placeholder
            "home_skillframe_sheets_placeholder" -> R.string.home_skillframe_sheets_placeholder
            "app_internal_excel_watarmarked" -> R.string.app_internal_excel_watarmarked
            "home_skillframe_websites_placeholder" -> R.string.home_skillframe_websites_placeholder
            "app_internal_podcast_watarmarked" -> R.string.app_internal_podcast_watarmarked
            "app_internal_ppt_watarmarked" -> R.string.app_internal_ppt_watarmarked
            "app_internal_doc_watarmarked" -> R.string.app_internal_doc_watarmarked
            "app_internal_video_watarmarked" -> R.string.app_internal_video_watarmarked
            "app_internal_music_watarmarked" -> R.string.app_internal_music_watarmarked
            "home_skillframe_video_placeholder" -> R.string.home_skillframe_video_placeholder
            else -> null
        }
    }

    private fun PrimarySkillRef.matchesSkill(
        skillId: String?,
        vararg candidates: String,
    ): Boolean {
        // legacySubOfficeId and id are trimmed and compared to skillId case-sensitively, and key
        // ignoring case. Each candidate is checked against id and key ignoring case. For example,
        // a skill with key "PPTX" matches the Ppt branch through the candidate "pptx".
        return legacySubOfficeId?.trim() == skillId ||
            id.trim() == skillId ||
            key.trim().equals(skillId, ignoreCase = true) ||
            candidates.any { candidate ->
                id.trim().equals(candidate, ignoreCase = true) ||
                    key.trim().equals(candidate, ignoreCase = true)
            }
    }

    /** 按 PS 匹配内置 placeholder 资源。 */
    private fun skillPlaceholderRes(ps: PrimarySkillRef): Int? {
        // Branches are tried top to bottom and the first match wins. A skill that would satisfy
        // two branches gets the earlier resource; for example, a skill with id "doc" and key "ppt"
        // gets the document resource. Sheets map to the home_skillframe resource rather than the
        // excel one. Returns null when no branch matches.
        return when {
            ps.matchesSkill(
                AgentType.Document.skillId,
                "writing",
                "document",
                "doc",
            ) -> R.string.app_internal_doc_watarmarked

            ps.matchesSkill(
                AgentType.Ppt.skillId,
                "pptx",
                "ppt",
            ) -> R.string.app_internal_ppt_watarmarked

            ps.matchesSkill(
                AgentType.Sheet.skillId,
                "sheet",
                "excel",
            ) -> R.string.home_skillframe_sheets_placeholder

            ps.matchesSkill(
                AgentType.Podcast.skillId,
                "podcast",
            ) -> R.string.app_internal_podcast_watarmarked

            ps.matchesSkill(
                AgentType.Image.skillId,
                "image",
                "poster",
                "design",
                "visual_design",
                "poster_old",
            ) || ps.matchesSkill(AgentType.Poster.skillId) ||
                ps.matchesSkill(AgentType.Design.skillId) ||
                ps.matchesSkill("118") -> R.string.app_internal_image_watarmarked

            ps.matchesSkill(
                AgentType.GeneralVideo.skillId,
                "video",
            ) || ps.matchesSkill(
                AgentType.Video.skillId,
                "video_agent",
                "videos",
            ) || ps.matchesSkill("122") -> R.string.app_internal_video_watarmarked

            ps.matchesSkill(
                AgentType.Music.skillId,
            ) -> R.string.app_internal_music_watarmarked

            else -> null
        }
    }

    /** 会话不可用、正在连接 / 会话准备中时返回副文案，其余为空。 */
    private fun gateSubtitle(gate: ProjectDetailInputGateUiState): String {
        // Because the when has no else, adding a DisabledReasonCode value forces a decision here.
        return when (gate.disabledReasonCode) {
            null, DisabledReasonCode.GENERATING -> ""
            DisabledReasonCode.AUTH_EXPIRED -> ""
            DisabledReasonCode.CONNECTING,
            DisabledReasonCode.PREPARING_SESSION,
            -> stringProvider(R.string.session_connecting)
            DisabledReasonCode.SESSION_UNAVAILABLE -> stringProvider(R.string.session_not_initialized)
            DisabledReasonCode.SESSION_CLOSED -> ""
        }
    }

    // Only AUTH_EXPIRED produces a message; every other code, and null, gives an empty string.
    // This is the counterpart of gateSubtitle, which covers the connecting and unavailable cases
    // instead.
    private fun gateMessage(gate: ProjectDetailInputGateUiState): String {
        return when (gate.disabledReasonCode) {
            null -> ""
            DisabledReasonCode.CONNECTING,
            DisabledReasonCode.PREPARING_SESSION,
            DisabledReasonCode.SESSION_CLOSED,
            DisabledReasonCode.GENERATING,
            -> ""
            DisabledReasonCode.AUTH_EXPIRED -> stringProvider(R.string.session_reload_expired)
            DisabledReasonCode.SESSION_UNAVAILABLE -> ""
        }
    }

    // Every construction sets exactly one of the two. text is empty whenever resId is set, and
    // buildItem forwards both.
    private data class ResolvedPlaceholder(
        val text: String = "",
        val resId: Int? = null,
    )

    // Template mode means a template attachment is present. The button is visible only when a
    // primary skill exists and the input allows the template action.
    private fun buildAgentStatus(input: ProjectDetailInputState): ChatInputTrailingAction {
        val isTemplateMode = input.templateAttachment != null
        val isVisible = input.primarySkill != null && input.isTemplateActionVisible
        return TemplateSkillHelper.buildTemplateButton(
            primarySkill = input.primarySkill,
            isTemplateMode = isTemplateMode,
            defaultLabel = stringProvider(R.string.input_agent_default_label),
            isVisible = isVisible,
            isEnabled = input.isTemplateActionEnabled,
        )
    }

    /** 就绪且有远端 id 或预览 URL 的附件。 */
    private fun ChatInputAttachment.hasUsableContent(): Boolean {
        // Attachments that are not READY never count, even if they already have an id or URL.
        // READY attachments count only with a non-blank fileId or webUrl.
        return when (status) {
            AttachmentStatus.READY ->
                !fileId.isNullOrBlank() || !webUrl.isNullOrBlank()

            else -> false
        }
    }
}
