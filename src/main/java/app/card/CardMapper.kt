/*
 * Turns one cached raw card record into a ParsedCard by choosing a payload builder from the
 * record's card type. buildCard wraps the input in a CardInputReader and sends placeholder records
 * to an error payload. Every other record goes to a per-type private builder, which reads fields
 * through that same reader and attaches metadata from the meta extension, marked as cache-sourced
 * and as a complete snapshot. The artifact path does the most work. It merges a nested stream
 * payload, a nested final payload or, for payload versions below 3, a file descriptor rebuilt from
 * flat fields, then resolves kind, key and event kind before patching the render model with cached
 * pages and counts. The private JSON helpers at the end accept array-only input, range-checked
 * sizes and snake_case key fallbacks.
 */
package app.card

import app.chat3.CardPayload
import app.chat3.CardSource
import app.chat3.CardType
import app.chat3.ChatToolType
import app.chat3.ChatTurn
import app.chat3.ChatV2UserInputTemplate
import app.chat3.PayloadParseMeta
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ChatV2FinalArtifactPayload
import app.chat.artifact.ChatV2PosterArtifactPage
import app.chat.artifact.ChatV2ArtifactOutlineSection
import app.chat.artifact.ChatV2ArtifactRenderPage
import app.chat.artifact.ChatV2ArtifactRenderUrl
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Has no fields, so each call depends only on its input and one instance can map any number of
 * records.
 */
class CardMapper {

    /**
     * The placeholder check runs before the type switch, so a record flagged as placeholder
     * becomes an error payload whatever its cardType; any type not listed below also becomes an
     * error payload with the reason "unsupported cache card".
     */
    fun buildCard(input: CacheRawCardInput): ParsedCard {
        val reader = CardInputReader(input)
        val card = if (reader.isPlaceholder()) {
            errorCard(input, reader, reader.getString("reason") ?: "cache payload placeholder")
        } else when (input.cardType) {
            CardType.User -> userCard(input, reader)
            // All six assistant-like types share one text payload in Replace mode, and a missing
            // text becomes the empty string rather than null.
            CardType.Assistant,
            CardType.DocAssistant,
            CardType.FinalAnswer,
            CardType.Suggestion,
            CardType.RouterInfo,
            CardType.UserAbort -> CardPayload.AssistantTextPayload(
                cardType = input.cardType,
                text = reader.getString("text").orEmpty(),
                mode = CardPayload.TextMode.Replace,
                meta = reader.meta(input)
            )
            // The whole payload object is passed to MarkWallParser as the single entry of its
            // source list.
            CardType.MarkWallAbort -> MarkWallParser.parse(listOf(input.payloadJson), null, false, reader.meta(input))
            // Error cards take "message" before "text", and unlike the assistant text above the
            // result may stay null.
            CardType.Error -> CardPayload.StatusPayload(
                cardType = input.cardType,
                text = reader.getString("message") ?: reader.getString("text"),
                status = ChatTurn.ResultStatus.Error,
                meta = reader.meta(input)
            )
            CardType.UseTool -> toolUseCard(input, reader)
            CardType.IconAnnotation -> iconAnnotationCard(input, reader)
            CardType.CapabilityGuide -> capabilityGuideCard(input, reader)
            CardType.CreateSchedule -> scheduleCard(input, reader)
            CardType.Progress -> progressCard(input, reader)
            // These three types share one builder; the kind that drives rendering is resolved
            // inside it from the payload, not from cardType.
            CardType.Artifact,
            CardType.ArtifactStream,
            CardType.PptSlides -> artifactCard(input, reader)
            CardType.AgentThinking -> codeCard(input, reader)
            CardType.PlanUpdate -> planCard(input, reader)
            CardType.AppProjectHeader -> appProjectHeaderCard(input, reader)
            CardType.InjectSignal -> injectRequestCard(input, reader)
            else -> errorCard(input, reader, "unsupported cache card")
        }
        return ParsedCard(input = input, payload = card)
    }

    /**
     * The template comes from the nested "chat_template" object, and is_inject is read straight
     * from payloadJson with false as the default; parseInjectStatus turns an absent or unknown
     * status into None.
     */
    private fun userCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload.SoftInterceptPayload {
        val template = ChatV2UserInputTemplate.fromJsonObject(reader.getJsonObject("chat_template"))
        return CardPayload.SoftInterceptPayload(
            text = reader.getString("text").orEmpty(),
            objects = template,
            isInject = input.payloadJson.getBoolean("is_inject") ?: false,
            injectRequestId = reader.getString("inject_request_id"),
            injectStatus = parseInjectStatus(reader.getString("inject_status")),
            injectFailReason = reader.getString("inject_fail_reason"),
            meta = reader.meta(input)
        )
    }

    /**
     * The progress key is nodeKey, or cardId when nodeKey is null.
     */
    private fun progressCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload.ProgressPayload {
        val tasks = ProgressStepParser.firstNonEmptySteps(
            arrayOf(reader.getJsonElement("tasks")),
            progressKey = input.nodeKey ?: input.cardId
        )
        return CardPayload.ProgressPayload(tasks, reader.meta(input))
    }

    /**
     * When there is no nested "schedule_card" object, the whole payload is parsed as the schedule,
     * so both nested and flat cache layouts map.
     */
    private fun scheduleCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload.SchedulePayload =
        ScheduleJsonMapper.parsePayload(reader.getJsonObject("schedule_card") ?: input.payloadJson, reader.meta(input))

    /**
     * Uses the same nested-or-flat fallback with "capability_guide"; the fallback card id tries
     * cardId before nodeKey, the reverse of progressCard's order.
     */
    private fun capabilityGuideCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload.CapabilityPayload {
        val guideJson = reader.getJsonObject("capability_guide") ?: input.payloadJson
        return CardPayloadMapper.buildPayload(
            sources = listOf(guideJson),
            fallbackContent = reader.getString("content"),
            fallbackCardId = input.cardId ?: input.nodeKey,
            meta = reader.meta(input)
        )
    }

    /**
     * Uses the nested "icon_annotation" object when present, otherwise the whole payload.
     */
    private fun iconAnnotationCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload =
        IconAnnotationPayloadMapper.buildPayload(
            sources = listOf(reader.getJsonObject("icon_annotation") ?: input.payloadJson),
            meta = reader.meta(input)
        )

    /**
     * Content defaults to the empty string, while the request id may stay null.
     */
    private fun injectRequestCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload.InjectSignalPayload =
        CardPayload.InjectSignalPayload(
            injectRequestId = reader.getString("inject_request_id"),
            content = reader.getString("content").orEmpty(),
            meta = reader.meta(input)
        )

    /**
     * The tool name falls back to toolId, and both toolType and machineRenderingType derive from
     * that name; status is fixed to Completed for every cached tool card, and paramText falls back
     * to brief.
     */
    private fun toolUseCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload {
        val toolId = reader.getString("toolId")
        val toolName = reader.getString("toolName") ?: toolId
        val toolType = ChatToolType.fromRawValue(toolName)
        val facts = CardPayload.ReferencePayload(
            cardType = input.cardType,
            toolId = toolId,
            toolName = toolName,
            displayName = reader.getString("displayName"),
            status = CardPayload.RunStatus.Completed,
            args = reader.getJsonElement("args"),
            result = reader.getJsonElement("result"),
            error = reader.getString("error"),
            blockId = reader.getString("blockId"),
            brief = reader.getString("brief"),
            paramText = reader.getString("paramText") ?: reader.getString("brief"),
            displayIconUrl = reader.getString("displayIconUrl"),
            toolType = toolType,
            machineRenderingType = toolType.machineRenderingType,
            isStreaming = input.payloadJson.getBoolean("streaming") ?: false,
            isFinal = input.payloadJson.getBoolean("final") ?: false,
            meta = reader.meta(input)
        )
        return facts
    }

    /**
     * Works in this order: read the kinds and the page lists, build the stream and final payloads,
     * resolve the effective kind, return an error card for an unsupported kind or a missing key,
     * choose the event kind, then patch the render model.
     */
    private fun artifactCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload {
        // Either null or prefixed with "artifact:"; only file artifacts use it, as the key and as
        // the lineage key.
        val artifactKey = resolveArtifactKey(input, reader)
        // The legacy kind is an ArtifactKind and the server kind is a raw string; both override
        // the kinds parsed from the nested payloads below.
        val legacyFileKind = CardParser.parseStrategyKind(input.payloadJson)
        val artifactKind = CardParser.parseServerKind(input.payloadJson)
        val pages = parseRenderPages(reader.getJsonElement("pages"))
        val outlineSections = parseOutlineSections(reader.getJsonElement("outlineSections"))
        val posterPages = parsePosterPages(reader.getJsonElement("posterPages"))
        val hasContentText = !reader.getString("contentText").isNullOrBlank()
        // A negative count becomes null, while zero is kept.
        val expectedPages = input.payloadJson.getIntX("expectedPageCount")?.takeIf { it >= 0 }
        val failedPages = input.payloadJson.getIntX("failedPageCount")?.takeIf { it >= 0 }
        // Precedence differs per field: a top-level legacy kind always replaces the stream's
        // strategyType, but the stream's own serverKind wins over the top-level one. For example,
        // legacy Ppt with stream Doc gives Ppt, while stream serverKind "x" with top-level "y"
        // stays "x".
        val streamPayload = reader.getJsonObject("streamPayload")?.let { json ->
            CardParser.buildCardRecord(input.cardType, json)
                ?.let { stream ->
                    if (legacyFileKind != null || artifactKind != null) {
                        stream.copy(
                            strategyType = legacyFileKind ?: stream.strategyType,
                            serverKind = stream.serverKind ?: artifactKind
                        )
                    } else {
                        stream
                    }
                }
        }
        // Applies the same override precedence as the stream payload to the nested final payload.
        val parsedFinalPayload = reader.getJsonObject("finalPayload")?.let { json ->
            CardParser.parseArtifactCard(json)
                ?.let { final ->
                    if (legacyFileKind != null || artifactKind != null) {
                        final.copy(
                            strategyType = legacyFileKind ?: final.strategyType,
                            serverKind = final.serverKind ?: artifactKind
                        )
                    } else {
                        final
                    }
                }
        }
        // Older cache entries carry the file fields flat in the payload instead of a final payload object.
        val finalPayload = parsedFinalPayload ?: if (input.payloadVersion < 3) {
            buildFileArtifact(
                input = input,
                reader = reader,
                legacyFileKind = legacyFileKind,
                artifactKind = artifactKind,
                pages = pages,
                allowFileDescriptorOnly = streamPayload == null || hasContentText
            )
        } else {
            null
        }
        // An explicit flag wins even when it is false; otherwise only a parsed nested final
        // payload marked final counts, never a rebuilt flat descriptor.
        val finalArtifactReceived = input.payloadJson.getBoolean("finalArtifactReceived")
            ?: (parsedFinalPayload?.`final` == true)
        val effectiveKind = CardParser.resolveKindFallback(
            legacyFileKind = legacyFileKind,
            streamPayload = streamPayload,
            finalPayload = finalPayload
        )
        // A card is a file only when a final payload exists and the resolved kind is File or
        // Unknown.
        val isFile = finalPayload != null &&
            (effectiveKind == ArtifactKind.File || effectiveKind == ArtifactKind.Unknown)

        // For files, the lineage key becomes the resolved key without its prefix, for example
        // "artifact:abc" becomes "abc".
        val uiFinalPayload = if (isFile && finalPayload != null && artifactKey != null) {
            finalPayload.copy(lineageKey = artifactKey.removePrefix("artifact:"))
        } else {
            finalPayload
        }

        // The unsupported-kind check runs before the key check, so an unsupported kind yields its
        // own reason even when the key is also missing.
        CardParser.unsupportedMessage(input.cardType, effectiveKind)?.let { reason ->
            return errorCard(input, reader, reason)
        }
        // Non-file artifacts ignore the resolved key and use the artifactKey field, then cardId,
        // then nodeKey.
        val finalArtifactKey = if (isFile) artifactKey else {
            reader.getString("artifactKey") ?: input.cardId ?: input.nodeKey
        }
        if (finalArtifactKey.isNullOrBlank()) return errorCard(input, reader, "missing artifact key")

        // The stream payload is dropped when PPT pages are already cached or content text exists,
        // which makes the event kind Final below.
        val finalStreamPayload = if ((pages.isNotEmpty() && effectiveKind == ArtifactKind.Ppt) || hasContentText) {
            null
        } else {
            streamPayload
        }

        // A key that contains no colon gets the card type's wire name as prefix, for example "abc"
        // becomes "<wireName>:abc", while "artifact:abc" stays unchanged.
        val safeArtifactKey = if (":" in finalArtifactKey) {
            finalArtifactKey
        } else {
            "${input.cardType.wireName}:$finalArtifactKey"
        }
        val payloadEventKind = if (finalStreamPayload == null) CardPayload.EventKind.Final else CardPayload.EventKind.Stream
        // attachRenderModel receives the assembled payload, and its render model is then patched
        // with the cached values below.
        val card = CardParser.attachRenderModel(
            CardPayload.ArtifactPayload(
                cardType = input.cardType,
                artifactKey = safeArtifactKey,
                strategyType = effectiveKind,
                eventKind = payloadEventKind,
                artifactId = uiFinalPayload?.artifactId ?: reader.getString("artifactId"),
                editFileId = reader.getString("editFileId") ?: uiFinalPayload?.editFileId ?: finalStreamPayload?.editFileId,
                blockId = reader.getString("blockId"),
                versionId = uiFinalPayload?.versionId ?: reader.getString("versionId"),
                lineageKey = reader.getString("lineageKey"),
                title = reader.getString("title"),
                status = CardPayload.EventState.Completed,
                openRef = reader.getJsonObject("openRef"),
                preview = reader.getJsonObject("preview"),
                streamPayload = finalStreamPayload,
                finalPayload = uiFinalPayload,
                hasAuthoritativeFinalPayload = input.payloadVersion >= 3 &&
                    input.payloadJson.getBoolean("hasAuthoritativeFinalPayload") == true &&
                    uiFinalPayload?.`final` == true,
                downloadStatusKey = if (input.payloadVersion >= 3) {
                    reader.getString("downloadStatusKey").nonBlankOrNull()
                } else {
                    CardParser.findDownloadStatus(reader.getJsonObject("preview"), reader.getJsonObject("openRef"), null)
                },
                meta = reader.meta(input)
            )
        )
        // Without a render model, the card is returned as attachRenderModel produced it, without
        // the cached counts or flags.
        val model = card.renderModel ?: return card
        // Cached text and lists replace the model's only when present or non-empty; an empty
        // cached list falls back to the model's list.
        val contentText = reader.getString("contentText") ?: model.contentText
        val resolvedPages = pages.ifEmpty { model.pages }
        val resolvedOutlineSections = outlineSections.ifEmpty { model.outlineSections }
        val resolvedPosterPages = posterPages.ifEmpty { model.posterPages }
        // Counts only for version 3 and above, and only when the flag is exactly true.
        val hasRetainedAggregate = input.payloadVersion >= 3 && input.payloadJson.getBoolean("hasRetainedAggregateContent") == true
        // Whether the retained aggregate still has renderable content for this kind.
        val softInterceptable = when (effectiveKind) {
            ArtifactKind.Doc, ArtifactKind.Skill ->
                !contentText.isNullOrBlank()
            // A PPT counts when at least one page has non-blank html or content, so a list of
            // url-only pages does not.
            ArtifactKind.Ppt ->
                resolvedPages.any { !it.html.isNullOrBlank() || !it.content.isNullOrBlank() }
            ArtifactKind.Outline ->
                resolvedOutlineSections.any { !it.title.isNullOrBlank() || !it.content.isNullOrBlank() || !it.contentJson.isNullOrBlank() }
            ArtifactKind.Poster ->
                !contentText.isNullOrBlank() || resolvedPosterPages.any { !it.url.isNullOrBlank() || !it.previewUrl.isNullOrBlank() }
            // File and Unknown kinds never count as soft-interceptable.
            ArtifactKind.File, ArtifactKind.Unknown -> false
        }
        // Page counts are cleared once the final artifact has arrived, for example expected 10 and
        // failed 2 with finalArtifactReceived true both become null; softInterceptHit needs both
        // the retained-aggregate flag and renderable content.
        val patchedModel = model.copy(
            contentText = contentText,
            expectedPageCount = expectedPages.takeUnless { finalArtifactReceived },
            failedPageCount = failedPages.takeUnless { finalArtifactReceived },
            finalArtifactReceived = finalArtifactReceived,
            pages = resolvedPages,
            outlineSections = resolvedOutlineSections,
            posterPages = resolvedPosterPages,
            hasRetainedAggregateContent = hasRetainedAggregate,
            softInterceptHit = hasRetainedAggregate && softInterceptable
        )
        return card.copy(renderModel = patchedModel)
    }

    /**
     * Takes the first candidate that is non-blank after trimming, in the order artifactKey,
     * nodeKey, lineageKey, cardId, and prefixes it. For example "  abc " becomes "artifact:abc",
     * an already prefixed value is kept, and all-blank candidates give null.
     */
    private fun resolveArtifactKey(input: CacheRawCardInput, reader: CardInputReader): String? {
        val c = sequenceOf(
            reader.getString("artifactKey"),
            input.nodeKey,
            reader.getString("lineageKey"),
            input.cardId
        ).firstNotNullOfOrNull { it.nonBlankOrNull() } ?: return null
        return if (c.startsWith("artifact:")) c else "artifact:$c"
    }

    /**
     * Returns null when there is no legacy kind, or when descriptor-only output is not allowed and
     * hasArtifactFields finds nothing.
     */
    private fun buildFileArtifact(
        input: CacheRawCardInput,
        reader: CardInputReader,
        legacyFileKind: ArtifactKind?,
        artifactKind: String?,
        pages: List<ChatV2ArtifactRenderPage>,
        allowFileDescriptorOnly: Boolean
    ): ChatV2FinalArtifactPayload? {
        legacyFileKind ?: return null
        if (!allowFileDescriptorOnly && !hasArtifactFields(reader, pages)) return null
        // Several fields accept camelCase or snake_case keys. downloadUrl is kept only from
        // payload version 2, urls keep only their url strings, and pages shrink to their non-null
        // urls. width and height must be positive Ints, and sizeBytes must be positive.
        return ChatV2FinalArtifactPayload(
            lineageKey = reader.getString("lineageKey") ?: reader.getString("artifactKey") ?: input.nodeKey,
            strategyType = legacyFileKind,
            artifactId = reader.getString("artifactId"),
            agentArtifactId = reader.getString("agentArtifactId") ?: reader.getString("agent_artifact_id"),
            websiteId = reader.getString("websiteId") ?: reader.getString("website_id"),
            editFileId = reader.getString("editFileId"),
            title = reader.getString("title"),
            fileName = reader.getString("fileName"),
            fileType = reader.getString("fileType"),
            mimeType = reader.getString("mimeType"),
            businessType = reader.getString("businessType"),
            serverKind = artifactKind,
            viewType = reader.getString("viewType"),
            version = reader.getString("version"),
            versionId = reader.getString("versionId"),
            previewUrl = reader.getString("previewUrl"),
            fileUrl = reader.getString("fileUrl"),
            pdfUrl = reader.getString("pdfUrl"),
            zipUrl = reader.getString("zipUrl"),
            downloadUrl = reader.getString("downloadUrl").takeIf { input.payloadVersion >= 2 },
            urls = parseLabeledUrls(reader.getJsonElement("urls")).map { it.url },
            pages = pages.mapNotNull { it.url },
            width = input.payloadJson.getIntSize("width"),
            height = input.payloadJson.getIntSize("height"),
            sizeBytes = input.payloadJson.getPositiveLong("sizeBytes"),
            contentText = reader.getString("contentText"),
            summaryText = reader.getString("summaryText"),
            imageLlmModel = reader.getString("imageLlmModel") ?: reader.getString("image_llm_model"),
            posterPages = parsePosterPages(reader.getJsonElement("posterPages")),
            usedNanoBanana = input.payloadJson.getBoolean("used_nano_banana") ?: false
        )
    }

    /**
     * Cached reasoning text is always marked Completed, and missing text becomes the empty string.
     */
    private fun codeCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload.CodePayload =
        CardPayload.CodePayload(
            cardType = input.cardType,
            text = reader.getString("text").orEmpty(),
            status = CardPayload.CodeStatus.Completed,
            meta = reader.meta(input)
        )

    /**
     * Only the exact, case-sensitive string "running" gives Running; any other value, including
     * null, gives Completed.
     */
    private fun planCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload.DocumentPayload =
        CardPayload.DocumentPayload(
            cardType = input.cardType,
            text = reader.getString("text").orEmpty(),
            blockId = reader.getString("blockId"),
            status = if (reader.getString("status") == "running") CardPayload.PlanStatus.Running else CardPayload.PlanStatus.Completed,
            meta = reader.meta(input)
        )

        /**
         * Each text field tries camelCase before snake_case, and a mode that is not numeric
         * becomes null.
         */
        private fun appProjectHeaderCard(input: CacheRawCardInput, reader: CardInputReader): CardPayload.AppProjectHeaderPayload =
        CardPayload.AppProjectHeaderPayload(
            headerStr = reader.getString("headerStr") ?: reader.getString("header_str"),
            headerAvatar = reader.getString("headerAvatar") ?: reader.getString("header_avatar"),
            mode = reader.getString("mode")?.toIntOrNull(),
            llmName = reader.getString("llmName") ?: reader.getString("llm_name"),
            meta = reader.meta(input)
        )

    /**
     * A stored "reason" overrides the passed reason in the message, but the passed reason is
     * always appended to the warnings after the reader's items. truncated is true when either the
     * payload or the raw record holds the string "true".
     */
    private fun errorCard(input: CacheRawCardInput, reader: CardInputReader, reason: String): CardPayload.ErrorPayload =
        CardPayload.ErrorPayload(
            cardType = input.cardType,
            message = reader.getString("reason") ?: reason,
            rawPreview = reader.getString("rawPreview") ?: input.raw.accessString("raw_preview"),
            truncated = reader.getString("truncated") == "true" || input.raw.accessString("raw_preview_truncated") == "true",
            meta = reader.meta(input).copy(warnings = reader.items + reason)
        )

    /**
     * The input is trimmed and lowercased, so " Failed " maps to Failed, while null or any other
     * value maps to None.
     */
    private fun parseInjectStatus(raw: String?): CardPayload.InjectStatus = when (raw?.trim()?.lowercase()) {
        "failed" -> CardPayload.InjectStatus.Failed
        "accepted" -> CardPayload.InjectStatus.Accepted
        "pending" -> CardPayload.InjectStatus.Pending
        else -> CardPayload.InjectStatus.None
    }

    /**
     * Size and hash prefer values stored on the raw record and are computed from payloadJson only
     * when those are absent; every cache card is marked as a complete snapshot.
     */
    private fun CardInputReader.meta(input: CacheRawCardInput): PayloadParseMeta = PayloadParseMeta(
        source = CardSource.CACHE,
        schemaVersion = input.payloadVersion,
        rawSizeBytes = input.raw.getIntX("raw_size_bytes") ?: input.payloadJson.byteLength(),
        rawHash = input.raw.accessString("raw_hash") ?: input.payloadJson.sha256Hex(),
        warnings = items,
        isCompleteSnapshot = true,
        raw = input.raw
    )

    /**
     * Either an explicit "true" placeholder flag or the oversized reason marks a record as a
     * placeholder.
     */
    private fun CardInputReader.isPlaceholder(): Boolean =
        getString("placeholder") == "true" || getString("reason") == "cache_payload_oversized"

    /**
     * Skips entries that are not objects or lack a page number under either key; input that is not
     * an array gives an empty list.
     */
    private fun parseRenderPages(elements: JsonElement?): List<ChatV2ArtifactRenderPage> =
        elements?.jsonArrayOrNull()?.mapNotNull {
            val obj = it as? JsonObject ?: return@mapNotNull null
            val pageNum = obj.getIntX("pageNum") ?: obj.getIntX("page_num") ?: return@mapNotNull null
            ChatV2ArtifactRenderPage(pageNum, obj.accessString("id"), obj.accessString("html"), obj.accessString("content"), obj.accessString("pageType") ?: obj.accessString("page_type"), obj.accessString("url"))
        } ?: emptyList()

    /**
     * Uses the same skip rules as render pages, with contentJson and pageType each accepting a
     * snake_case key.
     */
    private fun parseOutlineSections(elements: JsonElement?): List<ChatV2ArtifactOutlineSection> =
        elements?.jsonArrayOrNull()?.mapNotNull {
            val obj = it as? JsonObject ?: return@mapNotNull null
            val pageNum = obj.getIntX("pageNum") ?: obj.getIntX("page_num") ?: return@mapNotNull null
            ChatV2ArtifactOutlineSection(pageNum, obj.accessString("title"), obj.accessString("content"), obj.accessString("contentJson") ?: obj.accessString("content_json"), obj.accessString("pageType") ?: obj.accessString("page_type"))
        } ?: emptyList()

    /**
     * An entry without a poster page id under either key is skipped; size fields go through the
     * same positive-value checks as the file descriptor.
     */
    private fun parsePosterPages(elements: JsonElement?): List<ChatV2PosterArtifactPage> =
        elements?.jsonArrayOrNull()?.mapNotNull {
            val obj = it as? JsonObject ?: return@mapNotNull null
            val id = obj.accessString("posterPageId") ?: obj.accessString("poster_page_id") ?: return@mapNotNull null
            ChatV2PosterArtifactPage(
                posterPageId = id,
                url = obj.accessString("url"),
                previewUrl = obj.accessString("previewUrl") ?: obj.accessString("preview_url"),
                status = obj.accessString("status"),
                title = obj.accessString("title"),
                imageLlmModel = obj.accessString("imageLlmModel") ?: obj.accessString("image_llm_model"),
                width = obj.getIntSize("width"),
                height = obj.getIntSize("height"),
                sizeBytes = obj.getPositiveLong("sizeBytes") ?: obj.getPositiveLong("size_bytes"),
                fileType = obj.accessString("fileType") ?: obj.accessString("file_type"),
                mimeType = obj.accessString("mimeType") ?: obj.accessString("mime_type")
            )
        } ?: emptyList()

    /**
     * Entries without a url are skipped, while index and label stay optional.
     */
    private fun parseLabeledUrls(elements: JsonElement?): List<ChatV2ArtifactRenderUrl> =
        elements?.jsonArrayOrNull()?.mapNotNull {
            val obj = it as? JsonObject ?: return@mapNotNull null
            ChatV2ArtifactRenderUrl(obj.accessString("url") ?: return@mapNotNull null, obj.getIntX("index"), obj.accessString("label"))
        } ?: emptyList()

    /**
     * Any single field is enough. downloadUrl counts only from version 2, matching
     * buildFileArtifact, and a present "urls" element counts even when it is empty.
     */
    private fun hasArtifactFields(reader: CardInputReader, pages: List<ChatV2ArtifactRenderPage>): Boolean =
        !reader.getString("artifactId").isNullOrBlank() ||
            !reader.getString("versionId").isNullOrBlank() ||
            !reader.getString("version").isNullOrBlank() ||
            !reader.getString("fileUrl").isNullOrBlank() ||
            !reader.getString("previewUrl").isNullOrBlank() ||
            (reader.payloadVersion() >= 2 && !reader.getString("downloadUrl").isNullOrBlank()) ||
            reader.getJsonElement("urls") != null ||
            pages.isNotEmpty()

    /**
     * Returns the trimmed value, so "  x " gives "x" and "   " gives null.
     */
    private fun String?.nonBlankOrNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

    // Positive values that fit into an Int; anything else is treated as absent.
    private fun JsonObject.getIntSize(key: String): Int? =
        getLong(key)?.takeIf { it > 0L && it <= Int.MAX_VALUE }?.toInt()

    /**
     * Zero and negative values give null.
     */
    private fun JsonObject.getPositiveLong(key: String): Long? = getLong(key)?.takeIf { it > 0L }

    /**
     * Plain alias kept so the parse helpers read keys through one name.
     */
    private fun JsonObject.accessString(key: String): String? = getString(key)

    private fun JsonObject.getIntX(key: String): Int? = getInt(key)

    /**
     * Anything other than an array gives null, so the parse helpers treat objects and primitives
     * as absent.
     */
    private fun JsonElement.jsonArrayOrNull(): JsonArray? = this as? JsonArray

    companion object
}
