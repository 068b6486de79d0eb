/*
 * Turns one realtime raw card into a typed CardPayload. parse wraps the input in a fresh
 * CardReader, dispatches on the card type to a per-type builder or a shared mapper, and returns
 * the payload together with the input as a ParsedCard. Most builders read each field through a
 * chain of fallbacks across alternate keys, such as text then content, or a nested data object
 * then the top level. They attach metadata from buildMeta, which records the realtime source, the
 * raw size and SHA-256 hash, and the reader's warning list. Unlisted card types, and artifact
 * cards lacking a usable key, become error payloads.
 */
package app.card

import app.chat3.CardPayload
import app.chat3.CardSource
import app.chat3.CardType
import app.chat3.ChatToolType
import app.chat3.ChatV2UserInputTemplate
import app.chat3.PayloadParseMeta
import app.chat3.SystemNotice
import app.chat.artifact.ArtifactKind
import kotlinx.serialization.json.JsonObject

/**
 * Holds no fields; every parse call builds its own CardReader, so one card's warning list is never
 * shared with another's.
 */
class RealtimeCardParser {

    fun parse(input: RealtimeRawCardInput): ParsedCard {
        val reader = CardReader(input)
        val payload: CardPayload = when (input.cardType) {
            CardType.User -> parseUserText(input, reader)
            // Six text-like types share one builder; the card type is copied into the payload, so
            // consumers can still tell them apart.
            CardType.Assistant, CardType.DocAssistant, CardType.FinalAnswer, CardType.Suggestion, CardType.RouterInfo, CardType.UserAbort -> parseAssistantText(input, reader)
            CardType.Progress -> parseProgress(input, reader)
            CardType.SkillSuggestion -> parseSkillSuggestion(input, reader)
            CardType.UseTool -> parseUseTool(input, reader)
            CardType.InjectSignal -> parseInjectSignal(input, reader)
            CardType.CreateSchedule -> parseSchedule(input, reader)
            CardType.CapabilityGuide -> parseCapability(input, reader)
            CardType.AgentThinking -> parseThinking(input, reader)
            CardType.PlanUpdate -> parsePlanUpdate(input, reader)
            // SessionTitlePayload is reused by three types: here only the title is set,
            // SoftInterceptHit sets only the reason, and Delete sets neither.
            CardType.SessionTitle -> CardPayload.SessionTitlePayload(input.cardType, reader.getString("title"), null, buildMeta(input, reader))
            CardType.Artifact, CardType.ArtifactStream, CardType.PptSlides -> parseArtifact(input, reader)
            // The single card is wrapped in a list, and fromHistory=false marks it as a live
            // event.
            CardType.MarkWallAbort -> MarkWallParser.parse(listOf(input.card), input.card.getElement("content"), fromHistory = false, meta = buildMeta(input, reader))
            CardType.IconAnnotation -> IconAnnotationPayloadMapper.buildPayload(listOf(input.card), buildMeta(input, reader))
            CardType.AppProjectHeader -> parseAppProjectHeader(input, reader)
            // The notice text is the first present value of message, text or content, and stays
            // null if none of them exists.
            CardType.Error -> CardPayload.NoticePayload(
                input.cardType,
                reader.getString("message") ?: reader.getString("text") ?: reader.getString("content"),
                SystemNotice.Level.Error,
                buildMeta(input, reader),
            )
            CardType.SoftInterceptHit -> CardPayload.SessionTitlePayload(input.cardType, null, reader.getString("reason"), buildMeta(input, reader))
            CardType.Delete -> CardPayload.SessionTitlePayload(input.cardType, null, null, buildMeta(input, reader))
            else -> buildErrorCard(input, "unsupported realtime card")
        }
        return ParsedCard(input = input, payload = payload)
    }

    /**
     * The reader's items list is handed over as warnings, while size and hash are computed from
     * source.raw rather than from the card, so the hash is recomputed for every payload built.
     */
    private fun buildMeta(source: RealtimeRawCardInput, reader: CardReader): PayloadParseMeta {
        return PayloadParseMeta(
            source = CardSource.REALTIME,
            warnings = reader.items,
            rawSizeBytes = source.raw.byteLength(),
            rawHash = source.raw.sha256Hex(),
            raw = source.raw,
        )
    }

    /**
     * The meta here does not use the reader; its warnings hold only the given message. The preview
     * and its byte count come from the card, while the meta size and hash come from the raw input.
     */
    private fun buildErrorCard(source: RealtimeRawCardInput, message: String): CardPayload.ErrorPayload {
        return CardPayload.ErrorPayload(
            cardType = source.cardType,
            message = message,
            rawPreview = source.card.truncateUtf8(),
            rawPreviewBytes = source.card.byteLength(),
            meta = PayloadParseMeta(
                source = CardSource.REALTIME,
                warnings = listOf(message),
                rawSizeBytes = source.raw.byteLength(),
                rawHash = source.raw.sha256Hex(),
                raw = source.raw,
            )
        )
    }

    private fun parseUserText(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.SoftInterceptPayload {
        // A missing is_inject flag counts as false.
        val isInject = source.card.getBoolean("is_inject") ?: false
        val injectRequestId = reader.getString("inject_request_id")
        val text = reader.getString("text") ?: reader.getString("content") ?: ""
        val objects = ChatV2UserInputTemplate.fromJsonArray(source.card.getArray("objects"))
        // Accepted requires both the inject flag and a non-blank request id; for example,
        // is_inject=true with inject_request_id="" gives None.
        val injectStatus = if (isInject && !injectRequestId.isNullOrBlank()) CardPayload.InjectStatus.Accepted else CardPayload.InjectStatus.None
        return CardPayload.SoftInterceptPayload(
            text = text,
            objects = objects,
            isInject = isInject,
            injectRequestId = injectRequestId,
            injectStatus = injectStatus,
            meta = buildMeta(source, reader),
        )
    }

    private fun parseAssistantText(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.AssistantTextPayload {
        // All assistant-style text is emitted in Append mode with no title, falling back to
        // content and then to an empty string.
        val text = reader.getString("text") ?: reader.getString("content") ?: ""
        return CardPayload.AssistantTextPayload(
            cardType = source.cardType,
            text = text,
            mode = CardPayload.TextMode.Append,
            title = null,
            meta = buildMeta(source, reader)
        )
    }

    private fun parsePlanUpdate(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.DocumentPayload {
        val text = reader.getString("text") ?: reader.getString("content") ?: ""
        val blockId = reader.getString("block_id")
        val num = source.card.getInt("status")
        // Only a status of exactly 1 means Completed; a missing status, 0, 2 or any other value
        // leaves the plan Running.
        val status = if(num == null || num != 1){
            CardPayload.PlanStatus.Running
        } else
            CardPayload.PlanStatus.Completed
        return CardPayload.DocumentPayload(
            cardType = source.cardType,
            text = text,
            blockId = blockId,
            status = status,
            meta = buildMeta(source, reader)
        )
    }

    private fun parseProgress(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.ProgressPayload {
        // Candidates are passed in order: top-level tasks first, then data.tasks. Either may be
        // null, and the card id is used as the progress key.
        val steps = ProgressStepParser.firstNonEmptySteps(
            arrayOf(reader.getElement("tasks"),
            reader.getObject("data")?.getElement("tasks")),
            progressKey = source.cardId,
        )
        return CardPayload.ProgressPayload(tasks = steps, meta = buildMeta(source, reader))
    }

    // Trims the text and swaps the target skill name for the resolved skill name.
    private fun replaceSkillName(raw: String?, targetSkillName: String?, skillName: String): String {
        // Null, empty or whitespace-only text becomes "".
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isEmpty()) return ""
        // Without a target name or a resolved name, the trimmed text is returned unchanged.
        // Otherwise every case-sensitive occurrence is replaced; for example, " Use foo now " with
        // target "foo" and name "Bar" gives "Use Bar now".
        if (targetSkillName.isNullOrBlank() || skillName.isBlank()) return trimmed
        return trimmed.replace(targetSkillName, skillName)
    }

    private fun parseSkillSuggestion(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.SkillSuggestionPayload {
        val targetSkillName = reader.getString("target_skill_name")
        // When skill_name is absent it falls back to the target name, which makes the later
        // replacements swap the name for itself.
        val skillName = reader.getString("skill_name") ?: (targetSkillName ?: "")
        val title = replaceSkillName(reader.getString("title"), targetSkillName, skillName)
        // Description lookup order: description.content.text, description.text, a plain
        // description string, content.text, then top-level text. The result may be null, which
        // replaceSkillName turns into "".
        val description = reader.getObject("description")?.getObject("content")?.getString("text")
            ?: reader.getObject("description")?.getString("text")
            ?: reader.getString("description")
            ?: reader.getObject("content")?.getString("text")
            ?: reader.getString("text")
        // kind defaults to "create_skill", and cardId is read from the card's own card_id field,
        // not from source.cardId.
        return CardPayload.SkillSuggestionPayload(
            title = title,
            description = replaceSkillName(description, targetSkillName, skillName),
            actionQuery = replaceSkillName(reader.getString("action_query"), targetSkillName, skillName),
            kind = reader.getString("kind") ?: "create_skill",
            skillName = skillName,
            targetSkillName = targetSkillName,
            cardId = reader.getString("card_id"),
            meta = buildMeta(source, reader),
        )
    }

    private fun parseUseTool(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.ReferencePayload {
        val data = reader.getObject("data")
        // Each tool field prefers the nested data object and falls back to the same key at the top
        // level.
        val toolName = data?.getString("tool") ?: reader.getString("tool")
        val displayName = data?.getString("display_name") ?: reader.getString("display_name")
        val argsElement = data?.getElement("args") ?: reader.getElement("args")
        // The brief is taken from args only when args is a JSON object that has a brief string.
        val briefRaw = data?.getString("brief") ?: reader.getString("brief") ?: (argsElement as? JsonObject)?.getString("brief")
        // Without a brief, the parameter text is the JSON text of args; for example, args
        // {"q":"x"} gives paramText {"q":"x"}.
        val briefText = briefRaw ?: argsElement?.toString()
        val skillType = ChatToolType.fromRawValue(toolName)
        // displayName wins over the brief for the title; if both are absent the title is null.
        val title = displayName ?: briefRaw
        // toolId and toolName carry the same value, and status always starts as Running. blockId
        // reverses the usual order and prefers the top level over data. The streaming and final
        // flags prefer top-level booleans and default to false.
        return CardPayload.ReferencePayload(
            cardType = source.cardType,
            toolId = toolName,
            toolName = toolName,
            displayName = title,
            status = CardPayload.RunStatus.Running,
            args = argsElement,
            result = data?.getElement("result") ?: reader.getElement("result"),
            error = data?.getString("error") ?: reader.getString("error"),
            blockId = reader.getString("block_id") ?: data?.getString("block_id"),
            brief = briefRaw,
            paramText = briefText,
            displayIconUrl = data?.getString("icon_url") ?: reader.getString("icon_url"),
            toolType = skillType,
            machineRenderingType = skillType.machineRenderingType,
            isStreaming = source.card.getBoolean("streaming") ?: data?.getBoolean("streaming") ?: false,
            isFinal = source.card.getBoolean("final") ?: data?.getBoolean("final") ?: false,
            meta = buildMeta(source, reader)
        )
    }

    private fun parseInjectSignal(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.InjectSignalPayload {
        val data = reader.getObject("data")
        val content = reader.getObject("content")
        // The content key is tried both as an object (its query) and as a plain string, after
        // data.content; if all fail the result is "".
        val text = data?.getString("content")
            ?: content?.getString("query")
            ?: reader.getString("content")
            ?: ""
        return CardPayload.InjectSignalPayload(
            content = text,
            injectRequestId = data?.getString("inject_request_id") ?: content?.getString("inject_request_id") ?: reader.getString("inject_request_id"),
            meta = buildMeta(source, reader)
        )
    }

    private fun parseSchedule(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.SchedulePayload {
        // Schedule parsing is delegated wholly to ScheduleJsonMapper, which receives the raw card
        // and the prepared meta.
        return ScheduleJsonMapper.parsePayload(source.card, buildMeta(source, reader))
    }

    private fun parseCapability(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.CapabilityPayload {
        // The card's content string and card id are passed as fallbacks for the mapper.
        return CardPayloadMapper.buildPayload(
            listOf(source.card),
            fallbackContent = reader.getString("content"),
            fallbackCardId = source.cardId,
            meta = buildMeta(source, reader)
        )
    }

    private fun parseThinking(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.CodePayload {
        // Thinking text is emitted as a code payload that is always in the Running status.
        val text = reader.getString("text") ?: reader.getString("content") ?: ""
        return CardPayload.CodePayload(
            cardType = source.cardType,
            text = text,
            status = CardPayload.CodeStatus.Running,
            meta = buildMeta(source, reader)
        )
    }

    private fun parseArtifact(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload {
        val cardType = source.cardType
        // Only ArtifactStream and PptSlides cards build a stream record; plain Artifact cards
        // leave it null and are parsed as a final artifact below.
        val stream = if (cardType == CardType.Artifact) {
            null
        } else {
            CardParser.buildCardRecord(cardType, source.card)
        }
        // The unsupported check runs before anything else; for Artifact cards it sees a null
        // strategy.
        CardParser.unsupportedMessage(cardType, stream?.strategyType)?.let { message ->
            return buildErrorCard(source, message)
        }
        val final = if (cardType == CardType.Artifact) {
            CardParser.parseArtifactCard(source.card)
        } else {
            null
        }
        val lineageRecord = CardParser.buildLineageRecord(source.card)
        // A blank lineage record is rejected here only when the final artifact counts as an
        // unsupported file artifact.
        if (lineageRecord.isNullOrBlank() && CardParser.isUnsupportedFileArtifact(cardType, final)) {
            return buildErrorCard(source, "missing final file artifact key")
        }
        // An empty but non-null lineage record does not fall back to the card id; for example,
        // lineage "" with card id "c1" gives "" and the "missing artifact key" error.
        val rawArtifactKey = lineageRecord ?: source.cardId
        if (rawArtifactKey.isNullOrBlank()) {
            return buildErrorCard(source, "missing artifact key")
        }
        val artifactKey = CardParser.withArtifactPrefix(rawArtifactKey)
        // The strategy comes from the stream record, then from the final artifact, and otherwise
        // is Unknown.
        val kind = stream?.strategyType ?: final?.strategyType ?: ArtifactKind.Unknown
        // The event is a stream whenever a stream record was built, so Artifact cards are always
        // final events.
        val eventKind = if (stream != null) CardPayload.EventKind.Stream else CardPayload.EventKind.Final
        // Field precedence varies: artifactId and versionId prefer the final artifact, editFileId
        // prefers the card and then final and then stream, and title prefers final and then stream
        // and then the card. The status and isFinal are completed only when the final artifact's
        // own final flag is true, so stream events stay Running.
        return CardParser.sanitizePayload(
            CardPayload.ArtifactPayload(
                cardType = cardType,
                artifactKey = artifactKey,
                strategyType = kind,
                eventKind = eventKind,
                artifactId = final?.artifactId ?: reader.getString("artifact_id"),
                editFileId = reader.getString("edit_file_id") ?: final?.editFileId ?: stream?.editFileId,
                blockId = reader.getString("block_id"),
                versionId = final?.versionId ?: reader.getString("version_id"),
                lineageKey = reader.getString("lineageKey") ?: reader.getString("lineage_key"),
                title = final?.title ?: stream?.title ?: reader.getString("title"),
                status = if (final?.`final` == true) CardPayload.EventState.Completed else CardPayload.EventState.Running,
                openRef = reader.getObject("open_ref"),
                preview = reader.getObject("preview"),
                streamPayload = stream,
                finalPayload = final,
                isFinal = final?.`final` == true,
                downloadStatusKey = CardParser.findDownloadStatus(reader.getObject("preview"), reader.getObject("open_ref"), source.card),
                meta = buildMeta(source, reader)
            )
        )
    }

    private fun parseAppProjectHeader(
        source: RealtimeRawCardInput,
        reader: CardReader
    ): CardPayload.AppProjectHeaderPayload {
        // Each header field independently prefers data over the top level, so one payload can mix
        // values from both places.
        val data = reader.getObject("data")
        return CardPayload.AppProjectHeaderPayload(
            headerStr = data?.getString("header_str") ?: reader.getString("header_str"),
            headerAvatar = data?.getString("header_avatar") ?: reader.getString("header_avatar"),
            mode = data?.getInt("mode") ?: source.card.getInt("mode"),
            llmName = data?.getString("llm_name") ?: reader.getString("llm_name"),
            meta = buildMeta(source, reader)
        )
    }

}
