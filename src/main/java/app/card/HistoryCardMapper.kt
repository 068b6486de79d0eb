/*
 * Turns one stored chat history record into a ParsedCard by choosing a builder from its card type,
 * with each builder pulling fields through a chain of fallbacks across the shared
 * EventPayloadReader, the record's metadata and its raw JSON. mapCard creates one reader per
 * record and passes it to the builder, and the builder passes it on to buildMeta. The resulting
 * meta is marked as a complete history snapshot and carries the raw size and SHA-256 hash.
 * Unlisted card types, and artifact records that fail their key or strategy checks, become
 * ErrorPayloads built from the raw JSON instead of throwing.
 */
package app.card

import app.chat.artifact.ArtifactKind
import app.chat3.CardPayload
import app.chat3.CardSource
import app.chat3.CardType
import app.chat3.ChatToolType
import app.chat3.ChatTurn
import app.chat3.ChatV2UserInputTemplate
import app.chat3.PayloadParseMeta
import kotlinx.serialization.json.JsonObject

class HistoryCardMapper {
    /**
     * Several assistant-like types share buildAssistantText, which copies the record's own
     * cardType into the payload so they remain distinguishable. Any type not listed falls through
     * to buildUnsupported with a fixed message.
     */
    fun mapCard(input: HistoryRawCardInput): ParsedCard {
        val reader = EventPayloadReader(input)
        val payload = when (input.cardType) {
            CardType.User -> buildUserText(input, reader)
            CardType.Assistant,
            CardType.DocAssistant,
            CardType.FinalAnswer,
            CardType.Suggestion,
            CardType.RouterInfo,
            CardType.UserAbort -> buildAssistantText(input, reader)
            CardType.UseTool -> buildUseTool(input, reader)
            // Thinking text prefers a "text" field, then the primitive payload, then an empty
            // string, and its status is always Completed because these records are read back from
            // history.
            CardType.AgentThinking -> CardPayload.CodePayload(
                cardType = CardType.AgentThinking,
                text = reader.stringField("text") ?: reader.primitiveValue().orEmpty(),
                status = CardPayload.CodeStatus.Completed,
                meta = buildMeta(input, reader)
            )
            CardType.PlanUpdate -> buildPlanUpdate(input, reader)
            CardType.Progress -> buildProgress(input, reader)
            CardType.CreateSchedule -> buildCreateSchedule(input, reader)
            CardType.AppProjectHeader -> buildAppProjectHeader(input, reader)
            CardType.CapabilityGuide -> buildCapabilityGuide(input, reader)
            CardType.IconAnnotation -> buildIconAnnotation(input, reader)
            CardType.Finish -> CardPayload.StatusPayload(
                cardType = CardType.Finish,
                text = reader.stringField("message") ?: reader.primitiveValue(),
                status = ChatTurn.ResultStatus.Done,
                meta = buildMeta(input, reader)
            )
            // The Error text tries message, then text through the reader, then text read directly
            // from the root object, then the primitive value. Unlike the thinking card it can end
            // as null, because nothing supplies an empty default.
            CardType.Error -> CardPayload.StatusPayload(
                cardType = CardType.Error,
                text = reader.stringField("message")
                    ?: reader.stringField("text")
                    ?: reader.rootObject()?.getString("text")
                    ?: reader.primitiveValue(),
                status = ChatTurn.ResultStatus.Error,
                meta = buildMeta(input, reader)
            )
            CardType.Aborted -> CardPayload.StatusPayload(
                cardType = CardType.Aborted,
                text = reader.stringField("message") ?: reader.primitiveValue(),
                status = ChatTurn.ResultStatus.Aborted,
                meta = buildMeta(input, reader)
            )
            // SessionTitle and SoftInterceptHit share SessionTitlePayload. Title cards leave
            // reason null, and intercept hits leave title null and read only "reason".
            CardType.SessionTitle -> CardPayload.SessionTitlePayload(
                cardType = CardType.SessionTitle,
                title = reader.stringField("title")
                    ?: reader.rootObject()?.getString("text")
                    ?: reader.primitiveValue(),
                reason = null,
                meta = buildMeta(input, reader)
            )
            CardType.SoftInterceptHit -> CardPayload.SessionTitlePayload(
                cardType = CardType.SoftInterceptHit,
                title = null,
                reason = reader.stringField("reason"),
                meta = buildMeta(input, reader)
            )
            CardType.Artifact,
            CardType.ArtifactStream,
            CardType.PptSlides -> buildArtifactCard(input, reader)
            // Metadata is tried before raw, and the stored content serves as fallback text.
            // The card is marked as coming from history.
            CardType.MarkWallAbort -> MarkWallParser.parse(
                sources = listOf(input.metadata, input.raw),
                annotationElement = input.content,
                fromHistory = true,
                meta = buildMeta(input, reader)
            )
            CardType.InjectSignal -> buildInjectSignal(input, reader)
            else -> buildUnsupported(input, "unsupported history card")
        }
        // The original input is kept next to the payload, so callers can still reach ids such as
        // messageId.
        return ParsedCard(input = input, payload = payload)
    }

    /**
     * The text taken from the root object, or the primitive value, or an empty string only serves
     * as the fallback for reader.stringField("text"). Inject data comes only from metadata. The
     * status is Accepted only when is_inject is true and inject_request_id is not blank, so
     * is_inject true with an id of spaces gives None.
     */
    fun buildUserText(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload.SoftInterceptPayload {
        val text = reader.rootObject()?.getString("text") ?: reader.primitiveValue().orEmpty()
        val isInject = card.metadata?.getBoolean("is_inject") ?: false
        val injectId = card.metadata?.getString("inject_request_id")
        return CardPayload.SoftInterceptPayload(
            text = reader.stringField("text") ?: text,
            objects = ChatV2UserInputTemplate.fromJsonArray(card.metadata?.getArray("objects")),
            isInject = isInject,
            injectRequestId = injectId,
            injectStatus = if (isInject && !injectId.isNullOrBlank()) CardPayload.InjectStatus.Accepted else CardPayload.InjectStatus.None,
            meta = buildMeta(card, reader)
        )
    }

    /**
     * Uses the same text fallback as buildUserText and always uses Replace mode. objects is read
     * from metadata only when the card type is User and is null for every other type.
     */
    fun buildAssistantText(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload.AssistantTextPayload {
        val text = reader.rootObject()?.getString("text") ?: reader.primitiveValue().orEmpty()
        return CardPayload.AssistantTextPayload(
            cardType = card.cardType,
            text = reader.stringField("text") ?: text,
            mode = CardPayload.TextMode.Replace,
            objects = if (card.cardType == CardType.User) ChatV2UserInputTemplate.fromJsonArray(card.metadata?.getArray("objects")) else null,
            meta = buildMeta(card, reader)
        )
    }

    /**
     * Most fields look in the nested "data" object first and then at top level, but brief and
     * block_id check top level first. brief also falls back to a "brief" key inside args when args
     * is a JSON object. The raw tool string fills toolId and toolName and decides toolType.
     */
    fun buildUseTool(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload {
        val data = reader.objectField("data")
        val tool = data?.getString("tool") ?: reader.stringField("tool")
        val displayName = data?.getString("display_name") ?: reader.stringField("display_name")
        val args = data?.getElement("args") ?: reader.objectField("args")
        val brief = reader.stringField("brief")
            ?: data?.getString("brief")
            ?: (args as? JsonObject)?.getString("brief")
        // With no brief anywhere and args {"q":"x"}, paramText becomes the JSON text {"q":"x"}.
        // displayName falls back to brief only, never to args.
        val summary = brief ?: args?.toString()
        val toolType = ChatToolType.fromRawValue(tool)
        return CardPayload.ReferencePayload(
            cardType = card.cardType,
            toolId = tool,
            toolName = tool,
            displayName = displayName ?: brief,
            status = CardPayload.RunStatus.Completed,
            brief = brief,
            paramText = summary,
            args = args,
            result = data?.getElement("result") ?: reader.objectField("result"),
            error = data?.getString("error") ?: reader.stringField("error"),
            blockId = reader.stringField("block_id") ?: data?.getString("block_id"),
            displayIconUrl = data?.getString("icon_url") ?: reader.stringField("icon_url"),
            toolType = toolType,
            machineRenderingType = toolType.machineRenderingType,
            isStreaming = card.metadata?.getBoolean("streaming") ?: data?.getBoolean("streaming") ?: false,
            isFinal = card.metadata?.getBoolean("final") ?: data?.getBoolean("final") ?: false,
            meta = buildMeta(card, reader)
        )
    }

    /**
     * The plan text tries text, then content, then text on the root object, then the primitive
     * value, and finally an empty string. The status is fixed to Completed.
     */
    fun buildPlanUpdate(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload.DocumentPayload {
        return CardPayload.DocumentPayload(
            cardType = CardType.PlanUpdate,
            text = reader.stringField("text")
                ?: reader.stringField("content")
                ?: reader.rootObject()?.getString("text")
                ?: reader.primitiveValue().orEmpty(),
            blockId = reader.stringField("block_id"),
            status = CardPayload.PlanStatus.Completed,
            meta = buildMeta(card, reader)
        )
    }

    /**
     * Candidates are passed with metadata tasks first and root-object tasks second, and cardId is
     * the progress key, so a null cardId is passed through as is.
     */
    fun buildProgress(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload.ProgressPayload {
        val steps = ProgressStepParser.firstNonEmptySteps(
            arrayOf(
                card.metadata?.getElement("tasks"),
                reader.rootObject()?.getElement("tasks")
            ),
            progressKey = card.cardId
        )
        return CardPayload.ProgressPayload(tasks = steps, meta = buildMeta(card, reader))
    }

    /**
     * A missing metadata object becomes an empty JsonObject, so the schedule mapper always gets an
     * object to read.
     */
    fun buildCreateSchedule(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload.SchedulePayload {
        return ScheduleJsonMapper.parsePayload(
            source = card.metadata ?: JsonObject(kotlin.collections.emptyMap()),
            meta = buildMeta(card, reader)
        )
    }

    /**
     * Header fields check "data" before top level, but mode falls back to metadata rather than to
     * a top-level field.
     */
    fun buildAppProjectHeader(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload.AppProjectHeaderPayload {
        val data = reader.objectField("data")
        return CardPayload.AppProjectHeaderPayload(
            headerStr = data?.getString("header_str") ?: reader.stringField("header_str"),
            headerAvatar = data?.getString("header_avatar") ?: reader.stringField("header_avatar"),
            mode = data?.getInt("mode") ?: card.metadata?.getInt("mode"),
            llmName = data?.getString("llm_name") ?: reader.stringField("llm_name"),
            meta = buildMeta(card, reader)
        )
    }

    /**
     * Sources are given with metadata before the root object, together with the primitive value
     * and cardId as separate arguments.
     */
    fun buildCapabilityGuide(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload.CapabilityPayload {
        return CardPayloadMapper.buildPayload(
            listOf(card.metadata, reader.rootObject()),
            reader.primitiveValue(),
            card.cardId,
            buildMeta(card, reader)
        )
    }

    /**
     * The content chain is data.content, then root.query, then top-level content, then the
     * primitive value, then an empty string, so content is never null. The request id only checks
     * data, root and reader, and may be null.
     */
    fun buildInjectSignal(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload.InjectSignalPayload {
        val data = reader.objectField("data")
        val root = reader.rootObject()
        val content = data?.getString("content")
            ?: root?.getString("query")
            ?: reader.stringField("content")
            ?: reader.primitiveValue()
            ?: ""
        return CardPayload.InjectSignalPayload(
            content = content,
            injectRequestId = data?.getString("inject_request_id")
                ?: root?.getString("inject_request_id")
                ?: reader.stringField("inject_request_id"),
            meta = buildMeta(card, reader)
        )
    }

    /**
     * The source order here is root object first and metadata second, the reverse of
     * buildCapabilityGuide.
     */
    fun buildIconAnnotation(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload.IconAnnotationPayload {
        return IconAnnotationPayloadMapper.buildPayload(
            listOf(reader.rootObject(), card.metadata),
            buildMeta(card, reader)
        )
    }

    /**
     * A stream record is built only for ArtifactStream or PptSlides with metadata, and a final
     * record only for Artifact with metadata. The key comes from the metadata lineage record, or
     * from cardId as a fallback. The result is sanitized and always marked as a completed Final
     * event.
     */
    fun buildArtifactCard(card: HistoryRawCardInput, reader: EventPayloadReader): CardPayload {
        val metadata = card.metadata
        // Stream payloads are read for every artifact card type except Artifact, which carries a final payload.
        val streamPayload = if (metadata == null || card.cardType == CardType.Artifact) {
            null
        } else {
            CardParser.buildCardRecord(card.cardType, metadata)
        }
        // This check runs before the final record is parsed, so a stream strategy that is flagged
        // unsupported returns early. For Artifact the strategy passed is null.
        val unsupported = CardParser.unsupportedMessage(card.cardType, streamPayload?.strategyType)
        if (unsupported != null) {
            return buildUnsupported(card, unsupported)
        }
        val cardRecord = if (metadata == null || card.cardType != CardType.Artifact) {
            null
        } else {
            CardParser.parseArtifactCard(metadata)
        }
        // The lineage id comes only from metadata. With no metadata it is null, and the key then
        // depends on cardId.
        val recordId = metadata?.let { CardParser.buildLineageRecord(it) }
        // A null or blank lineage id on a record that isUnsupportedFileArtifact flags returns this
        // specific message before the cardId fallback is tried.
        if (recordId.isNullOrBlank() && CardParser.isUnsupportedFileArtifact(card.cardType, cardRecord)) {
            return buildUnsupported(card, "missing final file artifact key")
        }
        // The elvis operator replaces only null, so a blank but non-null recordId that passed the
        // check above is kept and then rejected below, even when cardId is set.
        val safeRecordId = recordId ?: card.cardId
        if (safeRecordId.isNullOrBlank()) {
            return buildUnsupported(card, "missing artifact key")
        }
        // artifactId and versionId prefer the final record. editFileId prefers the top-level
        // field, then the final record, then the stream record. strategyType prefers the stream
        // record, then Unknown. isFinal is true only when the final record says so, which leaves
        // it false for stream types.
        return CardParser.sanitizePayload(
            CardPayload.ArtifactPayload(
                cardType = card.cardType,
                artifactKey = CardParser.withArtifactPrefix(safeRecordId),
                strategyType = streamPayload?.strategyType ?: cardRecord?.strategyType ?: ArtifactKind.Unknown,
                eventKind = CardPayload.EventKind.Final,
                artifactId = cardRecord?.artifactId ?: reader.stringField("artifact_id"),
                editFileId = reader.stringField("edit_file_id") ?: cardRecord?.editFileId ?: streamPayload?.editFileId,
                blockId = reader.stringField("block_id"),
                versionId = cardRecord?.versionId ?: reader.stringField("version_id"),
                lineageKey = reader.stringField("lineageKey") ?: reader.stringField("lineage_key"),
                title = reader.stringField("title"),
                status = CardPayload.EventState.Completed,
                openRef = reader.objectField("open_ref"),
                preview = reader.objectField("preview"),
                streamPayload = streamPayload,
                finalPayload = cardRecord,
                isFinal = cardRecord?.`final` == true,
                downloadStatusKey = CardParser.findDownloadStatus(
                    reader.objectField("preview"),
                    reader.objectField("open_ref"),
                    metadata
                ),
                meta = buildMeta(card, reader)
            )
        )
    }

    /**
     * The meta is built here without the reader, so the message is the only missing field. The raw
     * JSON supplies the preview, the truncation flag, the size and the hash.
     */
    fun buildUnsupported(card: HistoryRawCardInput, message: String): CardPayload.ErrorPayload {
        val raw = card.raw
        return CardPayload.ErrorPayload(
            cardType = card.cardType,
            message = message,
            rawPreview = raw.truncateUtf8(),
            truncated = raw.exceedsBytes(),
            meta = PayloadParseMeta(
                source = CardSource.HISTORY,
                rawSizeBytes = raw.byteLength(),
                rawHash = raw.sha256Hex(),
                missingFields = listOf(message),
                isCompleteSnapshot = true,
                raw = raw
            )
        )
    }

    /**
     * unsupportedFields is taken from reader.pending when this is called, so it must follow
     * every other read. Each builder passes meta as its last argument, which means reads in
     * earlier arguments are included.
     */
    fun buildMeta(card: HistoryRawCardInput, reader: EventPayloadReader): PayloadParseMeta {
        // The size and hash are recomputed from raw on every call. One mapping can call this more
        // than once, for example for the status cards above.
        return PayloadParseMeta(
            source = CardSource.HISTORY,
            rawSizeBytes = card.raw.byteLength(),
            rawHash = card.raw.sha256Hex(),
            missingFields = reader.pending,
            isCompleteSnapshot = true,
            raw = card.raw
        )
    }
}
