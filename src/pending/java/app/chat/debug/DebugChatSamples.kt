/*
 * Builds fixed chat feed items for a debug screen, each shaped by a
 * ProjectDetailChatComponentDebugState so that one set of controls can show a component in every
 * lifecycle, artifact phase and preview mode. Most builders come in pairs: a short form fills in
 * "debug-question" and "debug-request", and a long form takes explicit question and request ids so
 * callers can place samples under their own ids. The feed lifecycle reaches the items in two ways:
 * messageStatus and toRunStatus turn it into run statuses, and direct comparisons with
 * FeedLifecycle.Running set the generating and running flags. Artifact samples pass through
 * artifactInfo, which reads each field from extension functions on the state and on ArtifactType2,
 * and artifactSample then wraps that model in an answer event.
 */
package app.chat.debug

import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpRepeatType
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarInformation
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpDriveItem
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmail
import project.skill.SkillCardUiState
import project_detail.task_progress.ui.TaskProgressItemUiState
import project_detail.task_progress.ui.TaskProgressUiState
import project_detail.task_progress.ui.PlanPhase
import project_detail.task_progress.ui.TaskStatus
import app.chat3.CardType
import app.chat3.ContentBlock
import app.chat3.FeedbackLike
import app.chat3.ChatV2QueryReference
import app.chat3.ToolIcon
import app.chat.artifact.ActionType
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.ChatV2PosterArtifactPage
import app.chat.artifact.ChatV2ArtifactOutlineSection
import app.chat.artifact.ChatV2ArtifactRenderPage
import app.projectdetail2.ProjectStatus
import app.res.DrawableIds
import app.timeline.ResourceCardBuilder
import chat.QueryParser

/**
 * Holds no mutable state, so the builders can be called in any order and as often as needed, and
 * each call constructs new item objects.
 */
internal object DebugChatSamples {
    /**
     * Returns the abort, error, action-area and connection samples in that order, all under the
     * default ids, so a list that renders them shows them in this order.
     */
    fun statusSamples(state: ProjectDetailChatComponentDebugState): List<ChatEvents> {
        return listOf(
            abortSample(),
            errorStatusSample(state),
            answerActionsSample(state),
            connectionStatusSample(state),
        )
    }

    /**
     * Short form that forwards the default ids to the three-argument builder below.
     */
    fun multiToolSample(state: ProjectDetailChatComponentDebugState): ChatEvents.MultiUseToolListItem {
        return multiToolSample("debug-question", "debug-request", state)
    }

    /**
     * Node keys inside are literals, so calling this twice with different question ids still
     * yields the same nodeKey "debug-multi-use-tool-list" and the same child keys. The two
     * component children get their run status and running flag from the lifecycle, and the third
     * child is a drive MCP card. The header's isGenerating stays false in every lifecycle, even
     * while the children report running.
     */
    fun multiToolSample(questionId: String, requestId: String, state: ProjectDetailChatComponentDebugState): ChatEvents.MultiUseToolListItem {
        return ChatEvents.MultiUseToolListItem(
            questionId = questionId,
            requestId = requestId,
            nodeKey = "debug-multi-use-tool-list",
            headerText = "Using multiple tools",
            children = listOf(
                toolCallSample(
                    id = "debug-multi-browser",
                    questionId = questionId,
                    requestId = requestId,
                    nodeKey = "debug-multi-browser",
                    toolName = "Browse",
                    brief = "Opening reference pages",
                    toolIcon = ToolIcon.Browse,
                    runStatus = state.messageStatus(),
                    isRunning = state.feedLifecycle == FeedLifecycle.Running,
                ),
                toolCallSample(
                    id = "debug-multi-generate",
                    questionId = questionId,
                    requestId = requestId,
                    nodeKey = "debug-multi-generate",
                    toolName = "Generate",
                    brief = "Creating output draft",
                    toolIcon = ToolIcon.Generate,
                    runStatus = state.messageStatus(),
                    isRunning = state.feedLifecycle == FeedLifecycle.Running,
                ),
                ChatEvents.McpLegacyItems.McpChild(
                    id = "debug-multi-drive",
                    card = driveMcpCall(questionId, requestId, "debug-multi-drive"),
                    runStatus = state.messageStatus(),
                ),
            ),
            isExpanded = state.multiToolExpanded,
            showDivider = true,
            isGenerating = false,
        )
    }

    /**
     * Short form that forwards the default ids to the three-argument builder below.
     */
    fun planUpdateSample(state: ProjectDetailChatComponentDebugState): ChatEvents.PlanItem {
        return planUpdateSample("debug-question", "debug-request", state)
    }

    /**
     * Mixes three child kinds under one plan header: a text child, a component child built by
     * toolCallSample, and a calendar MCP child. Unlike the multi-tool sample, both the header and
     * the text child set isGenerating from the lifecycle, so they show as generating only while it
     * is Running.
     */
    fun planUpdateSample(questionId: String, requestId: String, state: ProjectDetailChatComponentDebugState): ChatEvents.PlanItem {
        return ChatEvents.PlanItem(
            questionId = questionId,
            requestId = requestId,
            nodeKey = "debug-plan-update",
            headerText = "Plan update",
            children = listOf(
                ChatEvents.McpLegacyItems.TextChild(
                    id = "debug-plan-thinking",
                    text = "Break the request into research, outline, and final artifact steps.",
                    isGenerating = state.feedLifecycle == FeedLifecycle.Running,
                ),
                toolCallSample(
                    id = "debug-plan-tool",
                    questionId = questionId,
                    requestId = requestId,
                    nodeKey = "debug-plan-tool",
                    toolName = "Search project context",
                    brief = "Scanning uploaded materials",
                    toolIcon = ToolIcon.Search,
                    runStatus = state.messageStatus(),
                    isRunning = state.feedLifecycle == FeedLifecycle.Running,
                ),
                ChatEvents.McpLegacyItems.McpChild(
                    id = "debug-plan-calendar",
                    card = calendarMcpCall(questionId, requestId, "debug-plan-calendar"),
                    runStatus = state.messageStatus(),
                ),
            ),
            isExpanded = state.planUpdateExpanded,
            isGenerating = state.feedLifecycle == FeedLifecycle.Running,
        )
    }

    /**
     * Short form that forwards the default ids to the three-argument builder below.
     */
    fun thinkingSample(state: ProjectDetailChatComponentDebugState): ChatEvents.ThinkingItem {
        return thinkingSample("debug-question", "debug-request", state)
    }

    fun thinkingSample(questionId: String, requestId: String, state: ProjectDetailChatComponentDebugState): ChatEvents.ThinkingItem {
        // Success, Failed and Aborted all count as not running here, so those three share the
        // finished text and isGenerating = false.
        val isRunning = state.feedLifecycle == FeedLifecycle.Running
        return ChatEvents.ThinkingItem(
            questionId = questionId,
            requestId = requestId,
            nodeKey = "debug-thinking",
            text = if (isRunning) {
                "Reading inputs, selecting tools, and preparing an answer..."
            } else {
                "Finished reasoning over the provided files and generated artifacts."
            },
            isGenerating = isRunning,
        )
    }

    /**
     * Short form that forwards the default ids to the three-argument builder below.
     */
    fun mcpCallSamples(state: ProjectDetailChatComponentDebugState): List<ChatEvents.McpLegacyToolItem> {
        return mcpCallSamples("debug-question", "debug-request", state)
    }

    /**
     * Returns the email card first and the drive card second. Each node key is passed into the
     * card builder, which also uses it as the card's toolCallId, so the list item and its card
     * carry the same key.
     */
    fun mcpCallSamples(questionId: String, requestId: String, state: ProjectDetailChatComponentDebugState): List<ChatEvents.McpLegacyToolItem> {
        return listOf(
            ChatEvents.McpLegacyToolItem(
                questionId = questionId,
                requestId = requestId,
                nodeKey = "debug-mcp-email",
                card = emailMcpCall(questionId, requestId, "debug-mcp-email"),
                runStatus = state.messageStatus(),
            ),
            ChatEvents.McpLegacyToolItem(
                questionId = questionId,
                requestId = requestId,
                nodeKey = "debug-mcp-drive",
                card = driveMcpCall(questionId, requestId, "debug-mcp-drive"),
                runStatus = state.messageStatus(),
            ),
        )
    }

    /**
     * Returns a calendar card whose toolCallId repeats nodeKey. sessionId, toolLogoUrl and
     * resultText are empty, so any view of this card has no logo or result text to show. The event
     * details are fixed literals with a weekly repeat type.
     */
    fun calendarMcpCall(questionId: String, requestId: String, nodeKey: String): McpToolCard.Calendar {
        return McpToolCard.Calendar(
            toolName = "gcalendar_create_event",
            sessionId = "",
            nodeKey = nodeKey,
            questionId = questionId,
            requestId = requestId,
            toolCallId = nodeKey,
            toolEmoji = "Calendar",
            toolDescription = "Launch review",
            lastMessage = "Checking available launch windows",
            fullDisplayName = "Calendar",
            toolLogoUrl = "",
            resultText = "",
            calendarInformation = ProjectDetailMcpCalendarInformation(
                title = "Launch review",
                location = "Room 1",
                startTime = "2026-06-10 10:00",
                endTime = "2026-06-10 11:00",
                repeatType = McpRepeatType.Weekly,
            ),
        )
    }

    /**
     * Builds the email-search card the same way as the calendar card, with toolCallId equal to
     * nodeKey and empty logo and result fields. It holds exactly one message item.
     */
    fun emailMcpCall(questionId: String, requestId: String, nodeKey: String): McpToolCard.EmailSearch {
        return McpToolCard.EmailSearch(
            toolName = "gmail_search_messages",
            sessionId = "",
            nodeKey = nodeKey,
            questionId = questionId,
            requestId = requestId,
            toolCallId = nodeKey,
            toolEmoji = "Email",
            toolDescription = "project update",
            lastMessage = "Drafting stakeholder summary",
            toolLogoUrl = "",
            resultText = "",
            fullDisplayName = "Email",
            items = listOf(
                ProjectDetailMcpEmail(
                    mailId = "debug-mail-1",
                    receivedTime = "2026-06-10",
                    subject = "Project update",
                    from = "team@example.com",
                    preview = "Review milestones and blockers before the weekly sync.",
                ),
            ),
        )
    }

    /**
     * Builds the drive-search card with one file item. webViewLink holds the same plain path as
     * toolDescription rather than a full link.
     */
    fun driveMcpCall(questionId: String, requestId: String, nodeKey: String): McpToolCard.Drive {
        return McpToolCard.Drive(
            toolName = "gdrive_search_files",
            sessionId = "",
            nodeKey = nodeKey,
            questionId = questionId,
            requestId = requestId,
            toolCallId = nodeKey,
            toolEmoji = "Drive",
            toolDescription = "root/drive",
            lastMessage = "Checking project assets",
            toolLogoUrl = "",
            resultText = "",
            fullDisplayName = "Drive",
            items = listOf(
                ProjectDetailMcpDriveItem(
                    updateTime = "2026-06-10",
                    webViewLink = "root/drive",
                    fileName = "Roadmap",
                    fileType = "doc",
                ),
            ),
        )
    }

    /**
     * Short form that uses the default ids and the node key "debug-use-tool".
     */
    fun documentToolSample(state: ProjectDetailChatComponentDebugState): ChatEvents.ToolMachineEntryItem {
        return documentToolSample("debug-question", "debug-request", "debug-use-tool", state)
    }

    /**
     * Sets the icon resource directly rather than through toolIconResource, so a change to
     * toolIcon here also needs a matching change to toolIconResource to keep the two icons in
     * step. isWsConnected is fixed at true, and only isRunning and runStatus follow the state.
     */
    fun documentToolSample(questionId: String, requestId: String, nodeKey: String, state: ProjectDetailChatComponentDebugState): ChatEvents.ToolMachineEntryItem {
        return ChatEvents.ToolMachineEntryItem(
            questionId = questionId,
            requestId = requestId,
            nodeKey = nodeKey,
            toolName = "Analyze document",
            brief = "Extracting goals, risks, and milestones",
            toolIconUrl = null,
            toolIconResource = DrawableIds.ic_tool_data_processing,
            toolIcon = ToolIcon.DataProcessing,
            isWsConnected = true,
            isRunning = state.feedLifecycle == FeedLifecycle.Running,
            runStatus = state.messageStatus(),
        )
    }

    /**
     * Short form that forwards the default ids to the three-argument builder below.
     */
    fun genericToolSample(state: ProjectDetailChatComponentDebugState): ChatEvents.StatusItem {
        return genericToolSample("debug-question", "debug-request", state)
    }

    /**
     * The plainest tool row: fixed text, with only runStatus taken from the state's lifecycle.
     */
    fun genericToolSample(questionId: String, requestId: String, state: ProjectDetailChatComponentDebugState): ChatEvents.StatusItem {
        return ChatEvents.StatusItem(
            questionId = questionId,
            requestId = requestId,
            nodeKey = "debug-tool",
            content = "Generic tool placeholder",
            runStatus = state.messageStatus(),
        )
    }

    /**
     * Shared by the multi-tool and plan samples to build their component children. The drawable is
     * derived from toolIcon through toolIconResource, so the icon enum and the resource stay
     * consistent, and no icon URL is set. Callers pass runStatus and isRunning separately, which
     * lets them set the two from the lifecycle independently.
     */
    fun toolCallSample(
        id: String,
        questionId: String,
        requestId: String,
        nodeKey: String,
        toolName: String,
        brief: String,
        toolIcon: ToolIcon,
        runStatus: app.chat3.CardPayload.RunStatus,
        isRunning: Boolean,
    ): ChatEvents.McpLegacyItems.ComponentChild {
        return ChatEvents.McpLegacyItems.ComponentChild(
            id = id,
            questionId = questionId,
            requestId = requestId,
            nodeKey = nodeKey,
            toolName = toolName,
            brief = brief,
            toolIconUrl = null,
            toolIconRes = toolIconResource(toolIcon),
            toolIcon = toolIcon,
            isWsConnected = true,
            isRunning = isRunning,
            runStatus = runStatus,
        )
    }

    /**
     * Used as an expression with no else branch, so the when must cover every ToolIcon value:
     * adding a new ToolIcon makes this fail to compile until the new value gets a drawable here.
     */
    fun toolIconResource(icon: ToolIcon): Int = when (icon) {
        ToolIcon.Thinking -> DrawableIds.ic_tool_thinking
        ToolIcon.Browse -> DrawableIds.ic_tool_browse
        ToolIcon.Search -> DrawableIds.ic_tool_search
        ToolIcon.ImageProcessing -> DrawableIds.ic_tool_image_processing
        ToolIcon.DataProcessing -> DrawableIds.ic_tool_data_processing
        ToolIcon.Generate -> DrawableIds.ic_tool_generate
        ToolIcon.Api -> DrawableIds.ic_tool_api
        ToolIcon.LoadSkill -> DrawableIds.ic_tool_load_skill
        ToolIcon.Card -> DrawableIds.ic_tool_card
        ToolIcon.Execute -> DrawableIds.ic_tool_execute
        ToolIcon.Interaction -> DrawableIds.ic_tool_interaction
        ToolIcon.Jupyter -> DrawableIds.ic_tool_jupyter
        ToolIcon.Knowledge -> DrawableIds.ic_tool_knowledge
        ToolIcon.Unknown -> DrawableIds.ic_tool_unknown
    }

    /**
     * Two fixed skill suggestion cards that need no state. They share skillName and overwriteType
     * and differ in operation ("create_skill" or "edit_skill"), isUpdate, text and ids, so the
     * create and update variants of the card can be compared side by side.
     */
    fun skillSuggestionSamples(): List<ChatEvents.SkillArtifactEvent> {
        return listOf(
            ChatEvents.SkillArtifactEvent(
                questionId = "debug-question",
                requestId = "debug-request",
                nodeKey = "debug-skill-suggestion-create",
                artifactId = "debug-skill-suggestion-create-card",
                title = "Create Launch Brief Skill",
                description = "Save Launch Brief as a reusable skill for future campaign planning.",
                prompt = "Create a reusable Launch Brief skill from the latest project output.",
                operation = "create_skill",
                skillName = "Launch Brief",
                overwriteType = "launch_brief",
                isUpdate = false,
            ),
            ChatEvents.SkillArtifactEvent(
                questionId = "debug-question",
                requestId = "debug-request",
                nodeKey = "debug-skill-suggestion-update",
                artifactId = "debug-skill-suggestion-update-card",
                title = "Update Launch Brief Skill",
                description = "Refresh Launch Brief with the latest milestone checklist.",
                prompt = "Update Launch Brief using this project's newest milestone checklist.",
                operation = "edit_skill",
                skillName = "Launch Brief",
                overwriteType = "launch_brief",
                isUpdate = true,
            ),
        )
    }

    /**
     * Short form that forwards the default ids to the three-argument builder below.
     */
    fun markdownAnswerSample(state: ProjectDetailChatComponentDebugState): ChatEvents.TextChunkItem {
        return markdownAnswerSample("debug-question", "debug-request", state)
    }

    /**
     * Interpolates enum names into the markdown, so the text changes with the state. For example,
     * a Running lifecycle with a Doc artifact yields the bullets "Current lifecycle: `Running`"
     * and "Artifact type: `Doc`". trimIndent removes the common leading indentation, so the
     * heading, list, table and code fence start at column zero as markdown expects. isGenerating
     * is true only while the lifecycle is Running.
     */
    fun markdownAnswerSample(questionId: String, requestId: String, state: ProjectDetailChatComponentDebugState): ChatEvents.TextChunkItem {
        return ChatEvents.TextChunkItem(
            questionId = questionId,
            requestId = requestId,
            nodeKey = "debug-answer-text",
            cardType = CardType.Assistant,
            text = """
                ## Debug answer

                This sample renders the markdown answer component with **bold text**, lists, table and code.

                - Current lifecycle: `${state.feedLifecycle.name}`
                - Artifact type: `${state.artifactType.name}`

                | Component | State |
                | --- | --- |
                | Artifact | ${state.artifactPhase.name} |
                | Preview | ${state.artifactPreview.name} |

                ```kotlin
                val debug = "ProjectDetailFeedAdapter"
                ```
            """.trimIndent(),
            isGenerating = state.feedLifecycle == FeedLifecycle.Running,
        )
    }

    /**
     * Short form that forwards the default ids to the three-argument builder below.
     */
    fun answerActionsSample(state: ProjectDetailChatComponentDebugState): ChatEvents.ActionAreaItem {
        return answerActionsSample("debug-question", "debug-request", state)
    }

    /**
     * Both Running and Aborted map to no feedback, so the like and dislike highlights only appear
     * for Success (Liked) and Failed (Disliked).
     */
    fun answerActionsSample(questionId: String, requestId: String, state: ProjectDetailChatComponentDebugState): ChatEvents.ActionAreaItem {
        return ChatEvents.ActionAreaItem(
            questionId = questionId,
            requestId = requestId,
            copyText = "Debug answer copy text",
            feedbackLike = when (state.feedLifecycle) {
                FeedLifecycle.Success -> FeedbackLike.Liked
                FeedLifecycle.Failed -> FeedbackLike.Disliked
                FeedLifecycle.Running, FeedLifecycle.Aborted -> FeedbackLike.None
            },
        )
    }

    /**
     * Short form that forwards the default ids to the two-argument builder below.
     */
    fun fileMessageSample(): ChatEvents.MessageEvent {
        return fileMessageSample("debug-question", "debug-request")
    }

    fun fileMessageSample(questionId: String, requestId: String): ChatEvents.MessageEvent {
        // Size is 230 KiB, that is 230 × 1024 = 235,520 bytes. The same reference object is used
        // in both the content blocks and fileReferences, so the inline chip and the attachment
        // list describe one file.
        val fileRef = ChatV2QueryReference(
            refType = "file",
            displayName = "debug-brief.pdf",
            fileId = "debug-file-1",
            fileName = "debug-brief.pdf",
            fileSuffix = "pdf",
            sizeBytes = 230L * 1024L,
        )
        // nodeKey reuses questionId, so this message has the same key as its question. The content
        // blocks split the text into the plain prefix followed by the file segment, in that order.
        return ChatEvents.MessageEvent(
            questionId = questionId,
            requestId = requestId,
            nodeKey = questionId,
            rawText = "Create a launch plan from @debug-brief.pdf",
            plainText = "Create a launch plan from @debug-brief.pdf",
            contentBlocks = listOf(
                ContentBlock.TextBlock("Create a launch plan from "),
                ContentBlock.ItemSegment(fileRef),
            ),
            fileReferences = listOf(fileRef),
        )
    }

    /**
     * Short form that forwards the default ids to imageAnnotationMessage, which has a different
     * name from this function.
     */
    fun imageAnnotationSample(): ChatEvents.MessageEvent {
        return imageAnnotationMessage("debug-question", "debug-request")
    }

    /**
     * Unlike the other user-message samples, this one builds its item from a raw query string
     * through the real parser instead of assembling blocks by hand.
     */
    fun imageAnnotationMessage(questionId: String, requestId: String): ChatEvents.MessageEvent {
        // Two reference blocks, each holding a JSON array with one pic_comment entry (a box
        // position, an image size and an image file), are interleaved with free text.
        val rawText =
            """<reference>[{"ref_type":"pic_comment","position":{"x1":396,"y1":448,"x2":456,"y2":508},"width":1080,"height":810,"file_name":"768.jpg","file_url":"https://picsum.photos/id/1015/1024/768.jpg"}]</reference>考虑一下吗<reference>[{"ref_type":"pic_comment","position":{"x1":630,"y1":639,"x2":690,"y2":699},"width":1080,"height":810,"file_name":"768.jpg","file_url":"https://picsum.photos/id/1015/1024/768.jpg"}]</reference>弄我开过能开过，开不了开不了。"""
        // Parses the raw string once. Plain text, segments and file references come straight from
        // the parse result, and the visible references are turned into resource cards below.
        val parsed = QueryParser.parseQuery(rawText)
        val visibleItems = parsed.visibleReferences.map { reference ->
            ResourceCardBuilder.buildCard(reference)
        }
        // The "-image-annotation" suffix on the question, request and node ids keeps this message
        // apart from fileMessageSample when both are built from the same ids. picCommentItem is
        // null when findPicComment returns null and otherwise holds the card built from the pic
        // comment.
        return ChatEvents.MessageEvent(
            questionId = "$questionId-image-annotation",
            requestId = "$requestId-image-annotation",
            nodeKey = "$questionId-image-annotation",
            rawText = rawText,
            plainText = parsed.plainText,
            contentBlocks = parsed.segments,
            fileReferences = parsed.fileReferences,
            visibleReferences = visibleItems,
            picCommentItem = parsed.findPicComment()?.let { ResourceCardBuilder.buildCard(it) },
        )
    }

    /**
     * Short form that forwards the default ids to the three-argument builder below.
     */
    fun artifactSample(state: ProjectDetailChatComponentDebugState): ChatEvents.AnswerEvent {
        return artifactSample("debug-question", "debug-request", state)
    }

    /**
     * Forces the Poster type, the Success phase and WithPreview through copy, while keeping every
     * other field of the state, such as posterVariant, so the poster card renders finished with an
     * image whatever the controls currently show.
     */
    fun posterArtifactSample(state: ProjectDetailChatComponentDebugState): ChatEvents.AnswerEvent {
        return artifactSample(
            "debug-question",
            "debug-request",
            state.copy(
                artifactPhase = ArtifactPhase.Success,
                artifactPreview = ArtifactPreviewMode.WithPreview,
                artifactType = ArtifactType2.Poster,
            ),
        )
    }

    /**
     * The render model always comes from artifactInfo. The server-info answer only exists when the
     * phase is Success.
     */
    fun artifactSample(questionId: String, requestId: String, state: ProjectDetailChatComponentDebugState): ChatEvents.AnswerEvent {
        val artifactInfo = artifactInfo(state)
        // Only finished artifacts carry server info
        val serverInfo = artifactInfo.takeIf { state.artifactPhase == ArtifactPhase.Success }?.let { model ->
            ArtifactServerInfo(
                stage = ArtifactServerInfoStage.Final,
                artifactId = model.artifactId,
                title = model.title,
                fileName = model.fileName,
                fileType = model.fileType,
                mimeType = model.mimeType,
                businessType = model.businessType,
                domainType = model.domainType,
                serverKind = model.serverKind,
                agentArtifactId = model.agentArtifactId,
                version = model.version,
                artifactVersionId = model.artifactVersionId,
                previewUrl = model.previewUrl,
                viewUrl = model.viewUrl,
                downloadUrl = model.downloadUrl,
                contentText = model.contentText,
                summaryText = model.summaryText,
            )
        }
        // The node key combines type, phase and preview mode, plus the poster variant for posters,
        // so each combination gets its own key. Example: Poster, Success, WithPreview gives
        // "debug-artifact:Poster:Success:WithPreview:" followed by the variant. isLoading is true
        // only in the Generating phase, while isGenerationFinished is true in every case.
        return ChatEvents.AnswerEvent(
            questionId = questionId,
            requestId = requestId,
            nodeKey = "debug-artifact:${state.artifactType.name}:${state.artifactPhase.name}:${state.artifactPreview.name}${state.artifactIdSuffix()}",
            answer = serverInfo,
            v2ArtifactRenderModel = artifactInfo,
            isLoading = state.artifactPhase == ArtifactPhase.Generating,
            isGenerationFinished = true,
            skillCardUi = if (state.artifactType == ArtifactType2.Skill) {
                // A skill card is attached only for the Skill type. It is done only when the phase
                // is Success and never marked as running.
                SkillCardUiState(
                    cardId = "debug-artifact-id-skill",
                    isDone = state.artifactPhase == ArtifactPhase.Success,
                    isRunning = false,
                )
            } else {
                null
            },
        )
    }

    /**
     * Builds the full render model from the state and type helpers below. typeKey is the lowercase
     * enum name, so Ppt gives "ppt", the file name "debug-ppt.pptx" and, in the Success phase, the
     * card id "debug-artifact-ppt-success". pageCount comes from pageTemplateNumber, whose values
     * (2 for Ppt and 3 for Outline) match the number of pages built by slidePages and
     * outlinePages, so changing either side also needs the other changed. The slide, outline and
     * poster lists are empty for types they do not apply to.
     */
    fun artifactInfo(state: ProjectDetailChatComponentDebugState): ChatV2ArtifactRenderModel {
        val type = state.artifactType
        val typeKey = type.name.lowercase()
        return ChatV2ArtifactRenderModel(
            kind = type.kind(),
            keyId = "debug-artifact-$typeKey",
            cardId = "debug-artifact-$typeKey-${state.artifactPhase.name.lowercase()}${state.artifactIdSuffix()}",
            streamState = state.artifactPhase.toStreamState(),
            title = "Debug ${type.name} Artifact",
            statusLabel = state.artifactPhase.name,
            fileName = "debug-$typeKey.${type.fileExtension()}",
            fileType = type.artifactTypeKey(),
            mimeType = type.mimeType(),
            businessType = type.sourceKey(),
            domainType = type.domainKey(),
            serverKind = type.designKey(),
            artifactId = "debug-artifact-id-$typeKey",
            agentArtifactId = "debug-agent-artifact-id-$typeKey",
            version = "v1",
            artifactVersionId = "debug-version-$typeKey",
            previewUrl = state.artifactPreviewUrl(),
            viewUrl = "https://www.northwind.example/debug/$typeKey",
            pdfUrl = "https://www.northwind.example/debug/$typeKey.pdf",
            zipUrl = "https://www.northwind.example/debug/$typeKey.zip",
            downloadUrl = "https://www.northwind.example/debug/$typeKey/download",
            contentText = state.artifactPreviewText(),
            summaryText = state.artifactSummary(),
            outlineId = "debug-outline-$typeKey",
            pptId = "debug-ppt-$typeKey",
            pageCount = type.pageTemplateNumber(),
            pages = state.slidePages(),
            outlineSections = state.outlinePages(),
            posterPages = state.posterPages(),
            actionTypes = state.artifactActions(),
        )
    }

    /**
     * Only posters get a suffix, ":" plus posterVariant, so poster variants get distinct node and
     * card ids. Every other type gets an empty suffix and keeps the same ids.
     */
    fun ProjectDetailChatComponentDebugState.artifactIdSuffix(): String {
        if (artifactType == ArtifactType2.Poster) {
            return ":$posterVariant"
        }
        return ""
    }

    /**
     * Returns null whenever preview is off, whatever the type. With preview on, posters take their
     * URL from posterPreviewUrl and all other types share one fixed URL.
     */
    fun ProjectDetailChatComponentDebugState.artifactPreviewUrl(): String? = when (artifactPreview) {
        ArtifactPreviewMode.WithPreview -> if (artifactType == ArtifactType2.Poster) {
            posterPreviewUrl()
        } else {
            "https://www.northwind.example/favicon.ico"
        }
        ArtifactPreviewMode.WithoutPreview -> null
    }

    /**
     * A Generating artifact can only be viewed, and a Failed one has no actions. A finished
     * artifact's actions depend on its type: Outline gets View only, Skill gets View and Run, and
     * every other type, including Poster, gets View, Quote and Download.
     */
    fun ProjectDetailChatComponentDebugState.artifactActions(): Set<ActionType> = when (artifactPhase) {
        ArtifactPhase.Generating -> setOf(ActionType.View)
        ArtifactPhase.Failed -> emptySet()
        ArtifactPhase.Success -> when (artifactType) {
            ArtifactType2.Doc,
            ArtifactType2.Ppt,
            ArtifactType2.File,
            ArtifactType2.Unknown,
            ArtifactType2.Video,
            ArtifactType2.Audio,
            ArtifactType2.Website -> setOf(ActionType.View, ActionType.Quote, ActionType.Download)
            ArtifactType2.Outline -> setOf(ActionType.View)
            ArtifactType2.Poster -> setOf(ActionType.View, ActionType.Quote, ActionType.Download)
            ArtifactType2.Skill -> setOf(ActionType.View, ActionType.Run)
        }
    }

    /**
     * Poster is the only type with no preview text, because its preview is the image. File and
     * Unknown share one generic text.
     */
    fun ProjectDetailChatComponentDebugState.artifactPreviewText(): String? = when (artifactType) {
        ArtifactType2.Doc -> "Document preview content for the chat component debug page."
        ArtifactType2.Ppt -> "Slide 1: Product goals and launch milestones."
        ArtifactType2.File, ArtifactType2.Unknown -> "Generic file content preview"
        ArtifactType2.Video -> "Video artifact preview metadata."
        ArtifactType2.Audio -> "Audio artifact preview metadata."
        ArtifactType2.Website -> "Website artifact preview metadata."
        ArtifactType2.Outline -> "Outline artifact content"
        ArtifactType2.Poster -> null
        ArtifactType2.Skill -> "Use this skill to generate project launch briefs."
    }

    /**
     * Types without their own branch fall into the template, so Doc gives "Debug summary for Doc
     * artifact."
     */
    fun ProjectDetailChatComponentDebugState.artifactSummary(): String = when (artifactType) {
        ArtifactType2.Skill -> "A reusable skill that prepares launch checklists."
        ArtifactType2.Website -> "Generated landing page artifact."
        ArtifactType2.Poster -> "Poster image generated from the project brief."
        ArtifactType2.Video -> "Short launch recap video."
        ArtifactType2.Audio -> "Podcast-style launch recap audio."
        else -> "Debug summary for ${artifactType.name} artifact."
    }

    /**
     * Ppt gets two sections, a cover then content, and Outline gets three. Their page numbers
     * start at 1 and match pageTemplateNumber. Every other type gets an empty list.
     */
    fun ProjectDetailChatComponentDebugState.outlinePages(): List<ChatV2ArtifactOutlineSection> = when (artifactType) {
        ArtifactType2.Ppt -> listOf(
            ChatV2ArtifactOutlineSection(pageNum = 1, title = "Debug PPT Page 1", content = "Debug PPT outline page 1", pageType = "cover"),
            ChatV2ArtifactOutlineSection(pageNum = 2, title = "Debug PPT Page 2", content = "Debug PPT outline page 2", pageType = "content"),
        )
        ArtifactType2.Outline -> listOf(
            ChatV2ArtifactOutlineSection(pageNum = 1, title = "Opening: project context", content = "Audience, goal, and narrative hook", pageType = "cover"),
            ChatV2ArtifactOutlineSection(pageNum = 2, title = "Execution plan", content = "Milestones, owners, and dependencies", pageType = "content"),
            ChatV2ArtifactOutlineSection(pageNum = 3, title = "Risk review", content = "Known risks and mitigations", pageType = "content"),
        )
        else -> emptyList()
    }

    /**
     * Only Ppt has slide pages. Both slides take their image from artifactPreviewUrl, so they have
     * no image when preview is off.
     */
    fun ProjectDetailChatComponentDebugState.slidePages(): List<ChatV2ArtifactRenderPage> {
        if (artifactType == ArtifactType2.Ppt) {
            return listOf(
                ChatV2ArtifactRenderPage(
                    1,
                    "debug-ppt-page-1",
                    "<section><h1>Debug PPT Page 1</h1></section>",
                    "Debug PPT page 1 content",
                    "cover",
                    artifactPreviewUrl(),
                ),
                ChatV2ArtifactRenderPage(
                    2,
                    "debug-ppt-page-2",
                    "<section><h1>Debug PPT Page 2</h1></section>",
                    "Debug PPT page 2 content",
                    "content",
                    artifactPreviewUrl(),
                ),
            )
        }
        return emptyList()
    }

    /**
     * Only posters get a page. imageUrl and thumbnailUrl come from the same preview URL, so both
     * are null when preview is off. The page status is the lowercase phase name, for example
     * "generating".
     */
    fun ProjectDetailChatComponentDebugState.posterPages(): List<ChatV2PosterArtifactPage> {
        if (artifactType == ArtifactType2.Poster) {
            val imageUrl = artifactPreviewUrl()
            val thumbnailUrl = artifactPreviewUrl()
            return listOf(
                ChatV2PosterArtifactPage(
                    id = "debug-poster-page-1",
                    imageUrl = imageUrl,
                    thumbnailUrl = thumbnailUrl,
                    status = artifactPhase.name.lowercase(),
                    title = "Debug campaign poster",
                ),
            )
        }
        return emptyList()
    }

    /**
     * The page count that artifactInfo reports: 2 for Ppt, 3 for Outline and null for every other
     * type.
     */
    fun ArtifactType2.pageTemplateNumber(): Int? = when (this) {
        ArtifactType2.Ppt -> 2
        ArtifactType2.Outline -> 3
        else -> null
    }

    /**
     * Sets businessType on the render model. Only Website, Poster and Skill have a value, and
     * every other type gives null.
     */
    fun ArtifactType2.sourceKey(): String? = when (this) {
        ArtifactType2.Website -> "website_url"
        ArtifactType2.Poster -> "poster"
        ArtifactType2.Skill -> "skill"
        else -> null
    }

    /**
     * An extension exists for every type, with no else branch, so a new ArtifactType2 value must
     * be added here before this compiles. Ppt and Outline share "pptx", and File and Unknown share
     * "pdf".
     */
    fun ArtifactType2.fileExtension(): String = when (this) {
        ArtifactType2.Doc -> "md"
        ArtifactType2.Ppt, ArtifactType2.Outline -> "pptx"
        ArtifactType2.File, ArtifactType2.Unknown -> "pdf"
        ArtifactType2.Video -> "mp4"
        ArtifactType2.Audio -> "mp3"
        ArtifactType2.Website -> "html"
        ArtifactType2.Poster -> "png"
        ArtifactType2.Skill -> "json"
    }

    /**
     * Sets fileType, and through it the server info. Unlike fileExtension, every type here has its
     * own key; for example File maps to "pdf" and Unknown to "unknown_file".
     */
    fun ArtifactType2.artifactTypeKey(): String = when (this) {
        ArtifactType2.Doc -> "gen_doc_md"
        ArtifactType2.Ppt -> "gen_ppt"
        ArtifactType2.File -> "pdf"
        ArtifactType2.Unknown -> "unknown_file"
        ArtifactType2.Video -> "mp4"
        ArtifactType2.Audio -> "mp3"
        ArtifactType2.Website -> "website_url"
        ArtifactType2.Outline -> "ppt_outline"
        ArtifactType2.Poster -> "gen_poster"
        ArtifactType2.Skill -> "gen_skill"
    }

    /**
     * Standard MIME types for the known formats. Unknown, Outline and Skill fall to else and get
     * null.
     */
    fun ArtifactType2.mimeType(): String? = when (this) {
        ArtifactType2.Doc -> "text/markdown"
        ArtifactType2.Ppt -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        ArtifactType2.File -> "application/pdf"
        ArtifactType2.Video -> "video/mp4"
        ArtifactType2.Audio -> "audio/mpeg"
        ArtifactType2.Website -> "text/html"
        ArtifactType2.Poster -> "image/png"
        else -> null
    }

    /**
     * Sets domainType: Poster gives "design", Skill gives "skill", and every other type gives
     * null.
     */
    fun ArtifactType2.domainKey(): String? = when (this) {
        ArtifactType2.Poster -> "design"
        ArtifactType2.Skill -> "skill"
        else -> null
    }

    /**
     * Sets serverKind: only Website and Poster have a value, and every other type gives null.
     */
    fun ArtifactType2.designKey(): String? = when (this) {
        ArtifactType2.Website -> "website"
        ArtifactType2.Poster -> "poster"
        else -> null
    }

    /**
     * Short form that forwards the default ids to the two-argument builder below.
     */
    fun projectHeaderSample(): ChatEvents.ProjectHeaderItem {
        return projectHeaderSample("debug-question", "debug-request")
    }

    /**
     * Fixed project header with no icon and a single user. It does not depend on the state.
     */
    fun projectHeaderSample(questionId: String, requestId: String): ChatEvents.ProjectHeaderItem {
        return ChatEvents.ProjectHeaderItem(
            questionId = questionId,
            requestId = requestId,
            nodeKey = "debug-project-header",
            projectId = "Chat Component Debug Project",
            projectIcon = null,
            totalUsers = 1,
            projectOwnerName = "Northwind Debug",
        )
    }

    /**
     * Short form that forwards the default ids to the three-argument builder below.
     */
    fun errorStatusSample(state: ProjectDetailChatComponentDebugState): ChatEvents.ErrorStatusItem {
        return errorStatusSample("debug-question", "debug-request", state)
    }

    /**
     * Only a Failed lifecycle shows the failure text. Running, Success and Aborted all show the
     * neutral sample text.
     */
    fun errorStatusSample(questionId: String, requestId: String, state: ProjectDetailChatComponentDebugState): ChatEvents.ErrorStatusItem {
        return ChatEvents.ErrorStatusItem(
            questionId = questionId,
            requestId = requestId,
            nodeKey = "debug-error-status",
            content = if (state.feedLifecycle == FeedLifecycle.Failed) {
                "Debug failure: artifact generation failed"
            } else {
                "Error status component sample"
            },
        )
    }

    /**
     * Short form that forwards the default ids to the two-argument builder below.
     */
    fun abortSample(): ChatEvents.UserAbortItem {
        return abortSample("debug-question", "debug-request")
    }

    /**
     * Fixed abort row that does not depend on the state.
     */
    fun abortSample(questionId: String, requestId: String): ChatEvents.UserAbortItem {
        return ChatEvents.UserAbortItem(
            questionId = questionId,
            requestId = requestId,
            nodeKey = "debug-user-abort",
            content = "User stopped generation",
        )
    }

    /**
     * Carries no question or request id. Each lifecycle selects one project status and a title
     * that names it, so every connection-status variant can be shown by switching the lifecycle:
     * Success shows Reconnecting and Aborted shows NetworkError.
     */
    fun connectionStatusSample(state: ProjectDetailChatComponentDebugState): ChatEvents.ConnectionStatusItem {
        return ChatEvents.ConnectionStatusItem(
            achieveProjectStatus = when (state.feedLifecycle) {
                FeedLifecycle.Running -> ProjectStatus.Generating
                FeedLifecycle.Success -> ProjectStatus.Reconnecting
                FeedLifecycle.Failed -> ProjectStatus.FatalError
                FeedLifecycle.Aborted -> ProjectStatus.NetworkError
            },
            title = when (state.feedLifecycle) {
                FeedLifecycle.Running -> "Debug generating status"
                FeedLifecycle.Success -> "Debug reconnecting status"
                FeedLifecycle.Failed -> "Debug fatal status"
                FeedLifecycle.Aborted -> "Debug network status"
            },
        )
    }

    fun taskProgressSample(state: ProjectDetailChatComponentDebugState): TaskProgressUiState {
        // The three StepStatus values map one to one onto plan phases, with FailedLike becoming
        // PlanPhase.Failed.
        val planPhase = when (state.taskProgressMode) {
            StepStatus.Loading -> PlanPhase.Loading
            StepStatus.Success -> PlanPhase.Success
            StepStatus.FailedLike -> PlanPhase.Failed
        }
        return TaskProgressUiState(
            visible = true,
            questionId = "debug-question",
            requestId = "debug-request",
            nodeKey = "debug-task-progress",
            steps = listOf(
                TaskProgressItemUiState(
                    rawId = "debug-task-1",
                    status = TaskStatus.Done,
                    title = "Collect source files",
                    duration = 1_000L,
                ),
                TaskProgressItemUiState(
                    rawId = "debug-task-2",
                    status = when (state.taskProgressMode) {
                        StepStatus.Loading -> TaskStatus.Doing
                        StepStatus.Success -> TaskStatus.Done
                        StepStatus.FailedLike -> TaskStatus.Doing
                    },
                    title = "Render chat component variants",
                    duration = 2_000L,
                ),
                TaskProgressItemUiState(
                    rawId = "debug-task-3",
                    status = if (state.taskProgressMode == StepStatus.Success) TaskStatus.Done else TaskStatus.Todo,
                    title = "Verify artifact cards",
                    duration = 0L,
                ),
            ),
            taskCount = 1,
            planPhase = planPhase,
        )
    }

    /**
     * Aborted and Failed both become RunStatus.Failed, so tool cards cannot tell an aborted feed
     * from a failed one.
     */
    fun toRunStatus(lifecycle: FeedLifecycle): app.chat3.CardPayload.RunStatus = when (lifecycle) {
        FeedLifecycle.Success -> app.chat3.CardPayload.RunStatus.Completed
        FeedLifecycle.Failed -> app.chat3.CardPayload.RunStatus.Failed
        FeedLifecycle.Running -> app.chat3.CardPayload.RunStatus.Running
        FeedLifecycle.Aborted -> app.chat3.CardPayload.RunStatus.Failed
    }

    /**
     * Shortcut used by the samples above to turn the state's lifecycle into a run status through
     * toRunStatus.
     */
    fun ProjectDetailChatComponentDebugState.messageStatus(): app.chat3.CardPayload.RunStatus = toRunStatus(feedLifecycle)
}
