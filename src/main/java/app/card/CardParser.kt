/*
 * Turns loosely shaped card JSON into artifact payloads. buildCardRecord reads a streaming card
 * into a ChatV2ArtifactStreamPayload, parseArtifactCard reads a finished artifact card into a
 * ChatV2FinalArtifactPayload, and attachRenderModel later merges the two into one
 * ChatV2ArtifactRenderModel, where final values take precedence over stream values. Each field is
 * looked up through a fixed order of nested objects (metadata, data, page or outline payloads, the
 * card itself), and the first non-null hit is taken. Both parsers pass their type hints through
 * resolveKind and derive a lineage key with buildLineageRecord, which repeats a smaller kind
 * resolution on its own. Smaller helpers classify unsupported stream or artifact combinations,
 * collect action ids and order outline pages.
 */
package app.card

import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.ArtifactKeyFactory
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactKinds
import app.chat.artifact.ChatV2ArtifactLineageInput
import app.chat.artifact.ArtifactTypeResolver
import app.chat.artifact.ChatV2ArtifactStrategyTypeInput
import app.chat.artifact.ChatV2ArtifactStreamPayload
import app.chat.artifact.ChatV2FinalArtifactPayload
import app.chat.artifact.ChatV2PosterArtifactPage
import app.chat.artifact.OutlineParser
import app.chat.artifact.ChatV2ArtifactOutlineSection
import app.chat.artifact.ChatV2ArtifactRenderUrl
import app.chat.artifact.ChatV2ArtifactRenderPage
import app.chat3.CardPayload
import app.chat3.CardType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

object CardParser {
    /**
     * One instance serves every buildLineageRecord call, which hands it all candidate ids gathered
     * from a card and returns its result as the lineage key.
     */
    private val recordStore = ArtifactKeyFactory()
    private val json = Json { configureJson(this) }

    private fun configureJson(builder: JsonBuilder) {
        // Lenient mode lets parseJsonObject accept embedded JSON strings that are not strictly
        // valid, such as unquoted keys or strings; any error that still occurs is caught there.
        builder.isLenient = true
    }

    /**
     * Only artifact payloads are changed; every other CardPayload subtype is returned as the same
     * instance.
     */
    fun sanitizePayload(payload: CardPayload): CardPayload {
        return if (payload is CardPayload.ArtifactPayload) attachRenderModel(payload) else payload
    }

    /**
     * Gives an artifact payload the render model that its final (or else stream) payload
     * describes. A payload that already has one keeps it.
     */
    fun attachRenderModel(payload: CardPayload.ArtifactPayload): CardPayload.ArtifactPayload {
        if (payload.renderModel != null) return payload
        val final = payload.finalPayload
        val stream = payload.streamPayload
        // The key falls back from the payload to the final payload, then to the stream payload,
        // and last to the artifact key without its prefix. For example, artifactKey "artifact:abc"
        // with no other key gives "abc", which reverses withArtifactPrefix.
        val lineageKey = payload.lineageKey ?: final?.lineageKey ?: stream?.lineageKey
            ?: payload.artifactKey.removePrefix("artifact:")
        // Failure is checked first, so a failed payload whose final payload has final=true still
        // renders as Failed; anything neither failed nor final counts as Streaming.
        val phase = when {
            payload.status == CardPayload.EventState.Failed -> ArtifactStatus.Failed
            final?.`final` == true -> ArtifactStatus.Finalized
            else -> ArtifactStatus.Streaming
        }
        // Each ?: chain lets the final payload override the stream payload. Fields that only a
        // final payload carries (urls, version, pdfUrl, sizes) stay null or empty until it
        // arrives, while expected and failed page counts come only from the stream. Pages are
        // numbered from 1 by list position, so pages [u1, u2] become pageNum 1 and 2.
        return payload.copy(
            renderModel = ChatV2ArtifactRenderModel(
                strategyType = payload.strategyType,
                lineageKey = lineageKey,
                renderKey = lineageKey,
                phase = phase,
                title = payload.title ?: final?.title ?: stream?.title,
                fileName = final?.fileName ?: stream?.fileName,
                fileType = final?.fileType ?: stream?.fileType,
                mimeType = final?.mimeType ?: stream?.mimeType,
                businessType = final?.businessType ?: stream?.businessType,
                serverKind = final?.serverKind ?: stream?.serverKind,
                viewType = final?.viewType ?: stream?.viewType,
                artifactId = payload.artifactId ?: final?.artifactId,
                websiteId = final?.websiteId ?: stream?.websiteId,
                agentArtifactId = final?.agentArtifactId ?: stream?.agentArtifactId,
                editFileId = payload.editFileId ?: final?.editFileId ?: stream?.editFileId,
                version = final?.version,
                versionId = payload.versionId ?: final?.versionId,
                previewUrl = final?.previewUrl ?: stream?.previewUrl,
                fileUrl = final?.fileUrl,
                pdfUrl = final?.pdfUrl,
                zipUrl = final?.zipUrl,
                downloadUrl = final?.downloadUrl,
                contentText = final?.contentText ?: stream?.content,
                summaryText = final?.summaryText,
                outlineId = final?.outlineId ?: stream?.outlineId,
                pptId = final?.pptId ?: stream?.pptId,
                imageLlmModel = final?.imageLlmModel ?: stream?.imageLlmModel,
                pageCount = final?.pageCount,
                expectedPageCount = stream?.totalPages,
                failedPageCount = stream?.failedPages,
                finalArtifactReceived = final?.`final` == true,
                width = final?.width,
                height = final?.height,
                sizeBytes = final?.sizeBytes,
                urls = final?.urls.orEmpty().map { ChatV2ArtifactRenderUrl(it) },
                pages = final?.pages.orEmpty().mapIndexed { index, url -> ChatV2ArtifactRenderPage(pageNum = index + 1, url = url) },
                outlineSections = final?.outlineSections.orEmpty(),
                posterPages = final?.posterPages.orEmpty(),
                softInterceptHit = final?.softInterceptHit ?: stream?.softInterceptHit ?: false,
                artifactMeta = final?.artifactMeta ?: stream?.artifactMeta,
                extra = final?.extra ?: stream?.extra,
                deliveryStatus = final?.deliveryStatus,
                usedNanoBanana = final?.usedNanoBanana ?: stream?.usedNanoBanana ?: false,
            )
        )
    }

    /**
     * The cardType argument is the type already decoded; it decides whether page payloads are
     * searched and whether PPT progress counts are read. The raw card_type string is read again
     * from the JSON for kind resolution and PPT page detection.
     */
    fun buildCardRecord(
        cardType: CardType,
        card: JsonObject
    ): ChatV2ArtifactStreamPayload {
        val data = getObject(card, "data")
        val metadata = getObject(card, "metadata")
        // artifact_meta is accepted in snake or camel spelling and then inside metadata; extra is
        // taken from the card or metadata. Both end up only as raw JSON text in the result.
        val artifactMeta = getObject(card, "artifact_meta")
            ?: getObject(card, "artifactMeta")
            ?: metadata?.let { getObject(it, "artifact_meta") }
        val extra = getElement(card, "extra")
            ?: metadata?.let { getElement(it, "extra") }
        val outlinePayload = getElement(card, "outline_payload")
            ?: data?.let { getElement(it, "outline_payload") }
        val outlinePayloadObject = outlinePayload as? JsonObject
        val posterPayload = getElement(card, "poster_payload")
            ?: data?.let { getElement(it, "poster_payload") }

        val artifactTypeFromCard = getString(card, "card_type")
        // Without a stream_type on the card or in metadata, a raw card_type equal to the PptSlides
        // value stands in, so PPT slide cards are still treated as PPT pages below.
        val artifactTypeFromPayload = getString(card, "stream_type")
            ?: metadata?.let { getString(it, "stream_type") }
            ?: artifactTypeFromCard?.takeIf { it == CardType.PptSlides.value }

        val eventType = getString(card, "event") ?: data?.let { getString(it, "event") }
        // data.content may itself be a JSON string. It is parsed once here (null unless it is a
        // JSON object) and reused for the PPT title, the page payload search and the progress
        // counts.
        val contentPayload = data?.let { getString(it, "content") }?.let { parseJsonObject(it) }
        val pptTitle = extractPptTitle(eventType, contentPayload)
        // A ppt_title event carries a title rather than a page, so any page payload found for it
        // is dropped.
        val pagePayload = findPagePayload(cardType, card, artifactTypeFromPayload, contentPayload)
            ?.takeUnless { eventType.equals("ppt_title", ignoreCase = true) }
        // Progress counts come from the parsed content, or else from the card itself, but only
        // when the card has _artifact_strategy_type.
        val strategyPayload = contentPayload ?: if (card.containsKey("_artifact_strategy_type")) card else null
        // doc_chunk 卡片的 content / delta_content 直接取原始 primitive 内容
        val isDocChunkType = artifactTypeFromPayload.equals("doc_chunk", ignoreCase = true)
        // Card-level content wins over data.content. Either value is discarded by
        // keepNonPageContent when it parses as paged JSON, so page JSON never ends up as body
        // text.
        val content = if (isDocChunkType) {
            keepNonPageContent(getPrimitiveString(card, "content"))
                ?: keepNonPageContent(data?.let { getPrimitiveString(it, "content") })
        } else {
            keepNonPageContent(getString(card, "content"))
                ?: keepNonPageContent(data?.let { getString(it, "content") })
        }
        // True for ppt_page or ppt_slides stream types, or for a raw PptSlides card type; it
        // enables the html fallbacks below.
        val isPptPage = isPptPage(artifactTypeFromPayload, artifactTypeFromCard)
        val deltaContent = if (isDocChunkType) {
            getPrimitiveString(card, "delta_content") ?: data?.let { getPrimitiveString(it, "delta_content") }
        } else {
            getString(card, "delta_content") ?: data?.let { getString(it, "delta_content") }
        }
        // html is read from the page payload, then the card, then data. When none has it, a PPT
        // page card falls back to delta_content and then, only without a page payload, to the
        // filtered content. Example: a ppt_page card with delta_content "<div>", no html and no
        // page payload yields html "<div>".
        val html = pagePayload?.let { getString(it, "html") }
            ?: getString(card, "html")
            ?: data?.let { getString(it, "html") }
            ?: (if (pagePayload == null || !hasHtml(pagePayload)) {
                if (isPptPage) deltaContent else null
            } else {
                null
            })
            ?: if (pagePayload == null && isPptPage) content else null

        // Page number priority is metadata, card, page payload, outline payload; the first present
        // value wins.
        val pageNum = metadata?.let { getInt(it, "page_num") }
            ?: getInt(card, "page_num")
            ?: pagePayload?.let { getInt(it, "page_num") }
            ?: outlinePayloadObject?.let { getInt(it, "page_num") }
        // metadata.content_type is used as the file type only when it equals doc_html (in any
        // case); any other content_type is ignored and the card's file_type is tried next.
        val fileType = metadata?.let { getString(it, "file_type") }
            ?: metadata?.let { getString(it, "content_type") }?.takeIf { it.equals("doc_html", ignoreCase = true) }
            ?: getString(card, "file_type")
        val mimeType = metadata?.let { getString(it, "mime_type") } ?: getString(card, "mime_type")
        val businessType = metadata?.let { getString(it, "business_type") } ?: getString(card, "business_type")
        // server_kind is preferred over artifact_kind, and metadata is preferred over the card for
        // each key.
        val artifactKind = metadata?.let { getString(it, "server_kind") }
            ?: getString(card, "server_kind")
            ?: metadata?.let { getString(it, "artifact_kind") }
            ?: getString(card, "artifact_kind")
        val viewType = metadata?.let { getString(it, "view_type") } ?: getString(card, "view_type")
        val editFileId = metadata?.let { getString(it, "edit_file_id") }
            ?: getString(card, "edit_file_id")
            ?: data?.let { getString(it, "edit_file_id") }
        val style = data?.let { getString(it, "style") }
            ?: metadata?.let { getString(it, "style") }
            ?: getString(card, "style")
        // Explicit flags win in the order metadata, data, card. Without any flag, a style of
        // exactly "nano_imagen" (case-sensitive) sets it, so the value is never null.
        val usedNanoBanana = metadata?.let { getBoolean(it, "used_nano_banana") }
            ?: data?.let { getBoolean(it, "used_nano_banana") }
            ?: getBoolean(card, "used_nano_banana")
            ?: (style == "nano_imagen")
        val posterPageId = metadata?.let { getString(it, "poster_page_id") }
            ?: getString(card, "poster_page_id")
        val imageLlmModel = metadata?.let { getString(it, "image_llm_model") }
            ?: getString(card, "image_llm_model")
        // The title from a ppt_title event outranks every other source; file_name serves as the
        // title when the card has no title.
        val title = pptTitle
            ?: getString(card, "title")
            ?: getString(card, "file_name")
            ?: metadata?.let { getString(it, "file_name") }
            ?: outlinePayloadObject?.let { getString(it, "title") }
        val fileName = getString(card, "file_name") ?: metadata?.let { getString(it, "file_name") }
        // When no action is given on the card or in data, the event name is used as the action
        // hint.
        val action = getString(card, "action")
            ?: data?.let { getString(it, "action") }
            ?: eventType
        // A _artifact_strategy_type on the card bypasses every other hint inside resolveKind.
        val artifactType = resolveKind(
            cardType = cardType,
            rawCardType = artifactTypeFromCard,
            streamType = artifactTypeFromPayload,
            fileType = fileType,
            artifactKind = artifactKind,
            viewType = viewType,
            businessType = businessType,
            mimeType = mimeType,
            title = title,
            fileName = fileName,
            action = action,
            posterPageId = posterPageId,
            metadataArtifactType = getString(card, "_artifact_strategy_type")
        )

        // The lineage key is derived again from the whole card by buildLineageRecord, independent
        // of the fields read above.
        val lineageKey = buildLineageRecord(card)
        // The page payload's own id takes precedence over the card id as the page id.
        val outputId = pagePayload?.let { getString(it, "id") } ?: getString(card, "id")
        val pageType = metadata?.let { getString(it, "page_type") }
            ?: pagePayload?.let { getString(it, "page_type") }
            ?: getString(card, "page_type")
            ?: outlinePayloadObject?.let { getString(it, "page_type") }
        // Page text comes from metadata, then the page payload, then the outline payload, each
        // trying page_content before content; the filtered card content is the last resort.
        val pageContent = metadata?.let { getString(it, "page_content") }
            ?: metadata?.let { getString(it, "content") }
            ?: pagePayload?.let { getString(it, "page_content") }
            ?: pagePayload?.let { getString(it, "content") }
            ?: outlinePayloadObject?.let { getString(it, "page_content") }
            ?: outlinePayloadObject?.let { getString(it, "content") }
            ?: content
        val contentJson = pagePayload?.let { getString(it, "json_content") }
            ?: pagePayload?.let { getString(it, "content_json") }
            ?: outlinePayloadObject?.let { getString(it, "json_content") }
            ?: outlinePayloadObject?.let { getString(it, "content_json") }
        val outlineId = metadata?.let { getString(it, "outline_id") }
            ?: data?.let { getString(it, "outline_id") }
            ?: outlinePayloadObject?.let { getString(it, "outline_id") }
        val pptId = metadata?.let { getString(it, "ppt_id") } ?: data?.let { getString(it, "ppt_id") }
        val previewUrl = metadata?.let { getString(it, "preview_url") } ?: getString(card, "preview_url")
        // Nested payloads are kept as their JSON text, not as parsed objects.
        val pagePayloadRaw = pagePayload?.toString()
        val outlinePayloadRaw = outlinePayload?.toString()
        val posterPayloadRaw = posterPayload?.toString()
        val artifactMetaRaw = artifactMeta?.toString()
        val extraRaw = extra?.toString()
        // agent_artifact_id is stored as agentArtifactId; it is not the same as
        // artifact_output_id.
        val artifactId = getString(card, "agent_artifact_id")
        val artifactOutputId = getString(card, "artifact_output_id")
        // The card itself is passed where extractWebsiteId expects an artifact object, so website
        // ids on the card and its metadata are found.
        val websiteId = extractWebsiteId(card, metadata)
        val softInterceptHit = getBoolean(card, "soft_intercept_hit") ?: false

        // totalPages and failedPages are non-null only for PptSlides cards on generationStart or
        // completionEvent events.
        return ChatV2ArtifactStreamPayload(
            lineageKey = lineageKey,
            strategyType = artifactType,
            title = title,
            fileName = fileName,
            streamType = artifactTypeFromPayload,
            event = eventType,
            totalPages = getPptProgressCount(cardType, eventType, strategyPayload, "total_pages"),
            failedPages = getPptProgressCount(cardType, eventType, strategyPayload, "failed_pages"),
            pageNum = pageNum,
            pageId = outputId,
            pageType = pageType,
            html = html,
            content = pageContent,
            contentJson = contentJson,
            deltaContent = deltaContent,
            fileType = fileType,
            mimeType = mimeType,
            businessType = businessType,
            serverKind = artifactKind,
            viewType = viewType,
            outlineId = outlineId,
            pptId = pptId,
            editFileId = editFileId,
            posterPageId = posterPageId,
            imageLlmModel = imageLlmModel,
            previewUrl = previewUrl,
            pagePayloadJson = pagePayloadRaw,
            outlinePayloadJson = outlinePayloadRaw,
            posterPayloadJson = posterPayloadRaw,
            artifactMeta = artifactMetaRaw,
            extra = extraRaw,
            style = style,
            usedNanoBanana = usedNanoBanana,
            agentArtifactId = artifactId,
            artifactOutputId = artifactOutputId,
            websiteId = websiteId,
            softInterceptHit = softInterceptHit
        )
    }

    /**
     * Returns null when neither card.artifact nor card.data.artifact is an object. All other
     * fields are read from the artifact and its locator, content, presentation, business and
     * metadata sub-objects.
     */
    fun parseArtifactCard(card: JsonObject): ChatV2FinalArtifactPayload? {
        val artifact = getObject(card, "artifact")
            ?: getObject(card, "data")?.let { getObject(it, "artifact") }
            ?: return null
        val locator = getObject(artifact, "locator")
        val content = getObject(artifact, "content")
        val presentation = getObject(artifact, "presentation")
        val business = getObject(artifact, "business")
        val metadata = getObject(artifact, "metadata")
        val artifactMeta = getObject(artifact, "artifact_meta")
            ?: getObject(artifact, "artifactMeta")
            ?: metadata?.let { getObject(it, "artifact_meta") }
        val extra = getElement(artifact, "extra")
            ?: metadata?.let { getElement(it, "extra") }

        // URL entries that are not objects, or that lack a url string, are skipped.
        val renderUrls = locator?.let { getArray(it, "urls") }
            ?.mapNotNull { elementValue ->
                val obj = elementValue as? JsonObject ?: return@mapNotNull null
                val url = getString(obj, "url") ?: return@mapNotNull null
                val index = getInt(obj, "index")
                val label = getString(obj, "label")
                ChatV2ArtifactRenderUrl(url = url, index = index, label = label)
            }
        val fileType = content?.let { getString(it, "file_type") }
            ?: metadata?.let { getString(it, "file_type") }
        val mimeType = content?.let { getString(it, "mime_type") }
        // Width and height must be positive and fit in an Int, otherwise they are null; for
        // example 0 and 3000000000 both give null.
        val width = content?.let { getIntInRange(it, "width") }
        val height = content?.let { getIntInRange(it, "height") }
        // Sizes of zero or below become null.
        val sizeBytes = content?.let { getPositiveLong(it, "size_bytes") }
        val businessType = business?.let { getString(it, "business_type") }
        val artifactKindFromServer = getString(artifact, "server_kind")
        val artifactKindFromArtifact = getString(artifact, "kind")
        // server_kind takes precedence over kind.
        val artifactKind = artifactKindFromServer ?: artifactKindFromArtifact
        val viewType = getString(artifact, "view_type")
        val usedNanoBanana = metadata?.let { getBoolean(it, "used_nano_banana") }
            ?: getBoolean(artifact, "used_nano_banana")
        val deliveryStatus = metadata?.let { getString(it, "delivery_status") }
        val posterPageId = presentation?.let { getString(it, "poster_page_id") }
            ?: metadata?.let { getString(it, "poster_page_id") }
        val imageLlmModel = presentation?.let { getString(it, "image_llm_model") }

        val cardTypeValue = CardType.fromValue(getString(card, "card_type"))
        // The artifact name acts both as a last-resort title and as the file name.
        val title = presentation?.let { getString(it, "title") }
            ?: getString(artifact, "title")
            ?: getString(artifact, "name")
        val fileName = getString(artifact, "name")
        val action = getString(card, "action")
            ?: presentation?.let { getString(it, "action") }
            ?: business?.let { getString(it, "action") }

        val artifactType = resolveKind(
            cardType = cardTypeValue,
            rawCardType = getString(card, "card_type"),
            streamType = null,
            fileType = fileType,
            artifactKind = artifactKind,
            viewType = viewType,
            businessType = businessType,
            mimeType = mimeType,
            fileName = fileName,
            title = title,
            action = action,
            posterPageId = posterPageId,
            metadataArtifactType = getString(card, "_artifact_strategy_type")
        )

        val lineageKey = buildLineageRecord(card)
        // The payload's lineageKey is the derived lineage key, or the artifact's own id when none
        // is found; the artifactId field below always gets the artifact's own id.
        val artifactId = lineageKey ?: getString(artifact, "id")
        val artifactOutputId = getString(artifact, "id")
        val agentArtifactId = getString(card, "agent_artifact_id")
        val artifactOutputIdFromCard = getString(card, "artifact_output_id")
        val websiteId = extractWebsiteId(artifact, metadata)
        val editFileId = metadata?.let { getString(it, "edit_file_id") }
        val resourceVersion = getString(artifact, "version")
        // The artifact's version_id is preferred over the card's.
        val versionId = getString(artifact, "version_id") ?: getString(card, "version_id")
        val previewUrl = locator?.let { getString(it, "preview_url") }
        val fileUrl = locator?.let { getString(it, "file_url") }
        val pdfUrl = locator?.let { getString(it, "pdf_url") }
        val zipUrl = locator?.let { getString(it, "zip_url") }
        val downloadUrl = locator?.let { getString(it, "download_url") }
        val pageCount = content?.let { getInt(it, "page_count") }
        // text takes precedence over content, and summary over summary_text.
        val contentValue = content?.let { getString(it, "text") } ?: content?.let { getString(it, "content") }
        val summary = content?.let { getString(it, "summary") } ?: content?.let { getString(it, "summary_text") }
        val outlineId = metadata?.let { getString(it, "outline_id") }
        val pptId = metadata?.let { getString(it, "ppt_id") }
        // Outline sections are read from content.data; any value that is not an array gives an
        // empty list.
        val outlinePages = parseOutlinePages(content?.let { getElement(it, "data") })
        // Gives at most one poster page, and only when a poster page id exists.
        val posterPages = buildPosterPages(artifact, locator, presentation, content)

        // final defaults to true when the artifact has no flag, so an artifact card counts as
        // final unless it says final=false.
        return ChatV2FinalArtifactPayload(
            lineageKey = artifactId,
            strategyType = artifactType,
            artifactId = artifactOutputId,
            agentArtifactId = agentArtifactId,
            artifactOutputId = artifactOutputIdFromCard,
            websiteId = websiteId,
            editFileId = editFileId,
            title = title,
            fileName = fileName,
            fileType = fileType,
            mimeType = mimeType,
            businessType = businessType,
            serverKind = artifactKind,
            viewType = viewType,
            version = resourceVersion,
            versionId = versionId,
            previewUrl = previewUrl,
            fileUrl = fileUrl,
            pdfUrl = pdfUrl,
            zipUrl = zipUrl,
            downloadUrl = downloadUrl,
            urls = renderUrls?.map { it.url } ?: emptyList(),
            pageCount = pageCount,
            width = width,
            height = height,
            sizeBytes = sizeBytes,
            contentText = contentValue,
            summaryText = summary,
            outlineId = outlineId,
            pptId = pptId,
            imageLlmModel = imageLlmModel,
            outlineSections = outlinePages,
            posterPages = posterPages,
            artifactMeta = artifactMeta?.toString(),
            extra = extra?.toString(),
            deliveryStatus = deliveryStatus,
            usedNanoBanana = usedNanoBanana ?: false,
            actionIds = collectActions(artifact, presentation, business),
            softInterceptHit = getBoolean(card, "soft_intercept_hit") ?: false,
            `final` = getBoolean(artifact, "final") ?: true
        )
    }

    /**
     * Any parse error, and any valid JSON that is not an object (array, string, number), results
     * in null rather than an exception.
     */
    private fun parseJsonObject(raw: String): JsonObject? {
        val element = try {
            json.parseToJsonElement(raw) as? JsonObject
        } catch (e: Throwable) {
            null
        }
        return element
    }

    /**
     * Only stream cards are checked; a PPT kind on any other card type is not flagged.
     */
    fun isUnsupportedPpt(cardType: CardType, artifactType: ArtifactKind?): Boolean {
        return cardType == CardType.ArtifactStream && artifactType == ArtifactKind.Ppt
    }

    /**
     * An Unknown kind is treated like File, so a stream card whose kind could not be resolved is
     * unsupported.
     */
    fun isUnsupportedFile(cardType: CardType, artifactType: ArtifactKind?): Boolean {
        return cardType == CardType.ArtifactStream &&
            (artifactType == ArtifactKind.File || artifactType == ArtifactKind.Unknown)
    }

    /**
     * This is the same check for final artifact cards; a null artifact gives false because a null
     * strategyType matches neither kind.
     */
    fun isUnsupportedFileArtifact(cardType: CardType, artifact: ChatV2FinalArtifactPayload?): Boolean {
        return cardType == CardType.Artifact &&
            (artifact?.strategyType == ArtifactKind.File || artifact?.strategyType == ArtifactKind.Unknown)
    }

    /**
     * Returns null when the combination is supported; the two checks need different kinds, so at
     * most one matches.
     */
    fun unsupportedMessage(cardType: CardType, artifactType: ArtifactKind?): String? {
        return when {
            isUnsupportedPpt(cardType, artifactType) -> "unsupported ppt artifact stream"
            isUnsupportedFile(cardType, artifactType) -> "unsupported unresolved file artifact stream"
            else -> null
        }
    }

    /**
     * Objects are scanned in argument order. Each one contributes ids from its actions array, then
     * its action_ids array, then its action and action_id strings. toSet drops duplicates across
     * and within objects while keeping the order in which ids were first seen.
     */
    fun collectActions(vararg elements: JsonObject?): Set<String> {
        val result = mutableListOf<String>()
        elements.filterNotNull().forEach { obj ->
            val actions = mutableListOf<String>()
            val actionArray = getArray(obj, "actions")
                ?.mapNotNull { extractActionId(it) } ?: emptyList()
            actions.addAll(actionArray)
            val actionIds = getArray(obj, "action_ids")
                ?.mapNotNull { extractActionId(it) } ?: emptyList()
            actions.addAll(actionIds)
            getString(obj, "action")?.let { actions.add(it) }
            getString(obj, "action_id")?.let { actions.add(it) }
            result.addAll(actions)
        }
        return result.toSet()
    }

    /**
     * Non-object entries are skipped but still use up an index, so a missing page_num falls back
     * to position plus one. For example, in [obj, "x", obj] the second object gets page 3.
     */
    fun parseOutlinePages(payload: JsonElement?): List<ChatV2ArtifactOutlineSection> {
        val list = payload as? JsonArray ?: return emptyList()
        val sections = list.mapIndexedNotNull { index, e ->
            val obj = e as? JsonObject ?: return@mapIndexedNotNull null
            val pageNum = getInt(obj, "page_num") ?: getInt(obj, "pageNum") ?: (index + 1)
            val title = getString(obj, "title")
            // The page text falls back from page_content to content to description.
            val content = getString(obj, "page_content") ?: getString(obj, "content") ?: getString(obj, "description")
            val jsonContent = getString(obj, "json_content") ?: getString(obj, "content_json")
            val pageType = getString(obj, "page_type")
            ChatV2ArtifactOutlineSection(pageNum, title, content, jsonContent, pageType)
        }
        // sortedWith is stable, so sections with equal page numbers keep the order they had after
        // fillSections.
        return OutlineParser.fillSections(sections).sortedWith(PageOrderComparator())
    }

    /**
     * Primitive ids must not be blank, and JSON null gives null through contentOrNull. Objects
     * yield their id, type or action in that order; arrays yield nothing.
     */
    private fun extractActionId(element: JsonElement): String? {
        return when (element) {
            is JsonPrimitive -> element.contentOrNull?.takeIf { it.isNotBlank() }
            is JsonObject -> getString(element, "id")
                ?: getString(element, "type")
                ?: getString(element, "action")
            else -> null
        }
    }

    fun findDownloadStatus(first: JsonObject?, second: JsonObject?, third: JsonObject?): String? {
        // The sequence is lazy, so it stops at the first object that has a non-blank status.
        return sequenceOf(first, second, third).mapNotNull { downloadStatus(it) }.firstOrNull()
    }

    private fun downloadStatus(payload: JsonObject?): String? {
        val status = payload?.let { getString(it, "download_status_key") }
        // Values that are only whitespace count as missing.
        return status?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Adds the prefix only when it is missing: "abc" becomes "artifact:abc", and "artifact:abc" is
     * returned unchanged.
     */
    fun withArtifactPrefix(lineageKey: String): String {
        return if (lineageKey.startsWith("artifact:")) lineageKey else "artifact:$lineageKey"
    }

    /**
     * Gathers every candidate id on the card together with a resolved kind and passes them to
     * recordStore in one ChatV2ArtifactLineageInput. Unlike buildCardRecord, metadata here falls
     * back to the artifact's own metadata.
     */
    fun buildLineageRecord(card: JsonObject): String? {
        val artifact = getObject(card, "artifact") ?: getObject(card, "data")?.let { getObject(it, "artifact") }
        val metadata = getObject(card, "metadata") ?: artifact?.let { getObject(it, "metadata") }
        val data = getObject(card, "data")
        // True when an artifact object exists or card_type equals the Artifact value; it is passed
        // as isFinal.
        val isArtifact = artifact != null || getString(card, "card_type") == CardType.Artifact.value
        val cardType = CardType.fromValue(getString(card, "card_type"))

        val artifactType = getString(card, "card_type")
        val streamType = getString(card, "stream_type") ?: metadata?.let { getString(it, "stream_type") }
        val fileType = getString(card, "file_type") ?: metadata?.let { getString(it, "file_type") }
        val artifactKind = artifact?.let { getString(it, "server_kind") }
            ?: artifact?.let { getString(it, "kind") }
            ?: metadata?.let { getString(it, "server_kind") }
            ?: metadata?.let { getString(it, "artifact_kind") }
        val viewType = metadata?.let { getString(it, "view_type") } ?: artifact?.let { getString(it, "view_type") }
        val businessType = metadata?.let { getString(it, "business_type") }
        val action = getString(card, "action")
            ?: artifact?.let { getObject(it, "presentation") }?.let { getString(it, "action") }
            ?: artifact?.let { getObject(it, "business") }?.let { getString(it, "action") }

        val artifactTypeValue = resolveKind(
            cardType = cardType,
            rawCardType = artifactType,
            streamType = streamType,
            fileType = fileType,
            artifactKind = artifactKind,
            viewType = viewType,
            businessType = businessType,
            action = action,
            posterPageId = metadata?.let { getString(it, "poster_page_id") },
            metadataArtifactType = getString(card, "_artifact_strategy_type")
        )

        val lineageKey = getString(card, "lineageKey") ?: getString(card, "lineage_key")
        val questionId = getString(card, "question_id")
        val agentArtifactId = getString(card, "agent_artifact_id")
        val artifactOutputId = getString(card, "artifact_output_id")
        // The artifact id falls back to the card's artifact_id and then to its version_id.
        val artifactId = artifact?.let { getString(it, "id") }
            ?: getString(card, "artifact_id")
            ?: getString(card, "version_id")
        val versionId = artifact?.let { getString(it, "version_id") } ?: getString(card, "version_id")
        val editFileId = metadata?.let { getString(it, "edit_file_id") }
        val pptId = metadata?.let { getString(it, "ppt_id") }
        val outlineId = metadata?.let { getString(it, "outline_id") }
        // ppt and outline ids under data are passed separately as stream ids, next to the metadata
        // ones.
        val dataPptId = data?.let { getString(it, "ppt_id") }
        val dataOutlineId = data?.let { getString(it, "outline_id") }
        val posterPageId = metadata?.let { getString(it, "poster_page_id") }
        val blockId = getString(card, "block_id")
        // The card's card_id is passed as the node id.
        val blockNodeId = getString(card, "card_id")

        return recordStore.firstValidKey(
            ChatV2ArtifactLineageInput(
                existingLineageKey =lineageKey,
                questionId =questionId,
                agentArtifactId =agentArtifactId,
                artifactOutputId =artifactOutputId,
                artifactId =artifactId,
                versionId =versionId,
                editFileId =editFileId,
                pptId =pptId,
                outlineId =outlineId,
                streamPptId =dataPptId,
                streamOutlineId =dataOutlineId,
                posterPageId =posterPageId,
                blockId =blockId,
                nodeId =blockNodeId,
                strategyType =artifactTypeValue,
                isFinal =isArtifact
            )
        )
    }

    /**
     * Stream types are compared ignoring case, but the raw card type must equal the PptSlides
     * value exactly.
     */
    private fun isPptPage(streamType: String?, artifactType: String?): Boolean {
        return streamType.equals("ppt_page", ignoreCase = true) ||
            streamType.equals("ppt_slides", ignoreCase = true) ||
            artifactType == CardType.PptSlides.value
    }

    /**
     * Requires both the key and a value that getString returns as non-null.
     */
    private fun hasHtml(pagePayload: JsonObject): Boolean {
        return pagePayload.containsKey("html") && getString(pagePayload, "html") != null
    }

    /**
     * The legacy kind wins even when it is Unknown. Stream and final kinds count only when they
     * are not Unknown, and Unknown is the result when nothing else applies. Example: legacy null,
     * stream Unknown, final Ppt gives Ppt.
     */
    fun resolveKindFallback(
        legacyFileKind: ArtifactKind?,
        streamPayload: ChatV2ArtifactStreamPayload?,
        finalPayload: ChatV2FinalArtifactPayload?
    ): ArtifactKind {
        return sequenceOf(
            legacyFileKind,
            streamPayload?.strategyType.takeIf { it != ArtifactKind.Unknown },
            finalPayload?.strategyType.takeIf { it != ArtifactKind.Unknown },
            ArtifactKind.Unknown
        ).filterNotNull().firstOrNull() ?: ArtifactKind.Unknown
    }

    private fun resolveKind(
        cardType: CardType,
        rawCardType: String? = null,
        streamType: String? = null,
        fileType: String? = null,
        artifactKind: String? = null,
        viewType: String? = null,
        businessType: String? = null,
        mimeType: String? = null,
        title: String? = null,
        fileName: String? = null,
        action: String? = null,
        posterPageId: String? = null,
        metadataArtifactType: String? = null
    ): ArtifactKind {
        // When ArtifactKinds.parseKind returns a kind for _artifact_strategy_type, the resolver is
        // skipped entirely. Every other parameter defaults to null, so callers pass only the hints
        // they have.
        return ArtifactKinds.parseKind(metadataArtifactType) ?: ArtifactTypeResolver.resolveKind(
            ChatV2ArtifactStrategyTypeInput(
                cardType = cardType,
                rawCardType = rawCardType,
                streamType = streamType,
                fileType = fileType,
                serverKind = artifactKind,
                viewType = viewType,
                businessType = businessType,
                mimeType = mimeType,
                title = title,
                fileName = fileName,
                action = action,
                posterPageId = posterPageId
            )
        )
    }

    fun parseServerKind(payload: JsonObject): String? {
        // server_kind is preferred; artifact_kind is the fallback.
        return getString(payload, "server_kind") ?: getString(payload, "artifact_kind")
    }

    fun parseStrategyKind(payload: JsonObject): ArtifactKind? {
        // Keys are tried in the order _artifact_strategy_type, kind, type; a value that is present
        // but cannot be parsed falls through to the next key.
        return getString(payload, "_artifact_strategy_type")?.let { ArtifactKinds.parseKind(it) }
            ?: getString(payload, "kind")?.let { ArtifactKinds.parseKind(it) }
            ?: getString(payload, "type")?.let { ArtifactKinds.parseKind(it) }
    }

    private fun extractWebsiteId(artifact: JsonObject, metadata: JsonObject?): String? {
        val websiteMeta = getObject(artifact, "website_meta") ?: getObject(artifact, "websiteMeta")
        // Order is the artifact in snake then camel spelling, then metadata, then website_meta;
        // the first non-null id wins.
        return sequenceOf(
            getString(artifact, "website_id"),
            getString(artifact, "websiteId"),
            metadata?.let { getString(it, "website_id") },
            metadata?.let { getString(it, "websiteId") },
            websiteMeta?.let { getString(it, "website_id") },
            websiteMeta?.let { getString(it, "websiteId") }
        ).filterNotNull().firstOrNull()
    }

    private fun hasPageContent(payload: JsonObject): Boolean {
        val keys = listOf("page_num", "pageNum", "content", "page_content", "page_type", "json_content", "content_json")
        // A key counts as soon as it is present, even when its value is null or empty.
        return keys.any { payload.containsKey(it) }
    }

    private fun keepNonPageContent(content: String?): String? {
        if (content == null) return null
        // 能解析为分页 JSON 的内容不作为正文
        if (parsePageJson(content) != null) return null
        return content
    }

    private fun parsePageJson(content: String): JsonObject? {
        val parsed = parseJsonObject(content)
        // Content counts as a page only when it parses to a JSON object with at least one
        // page-related key.
        return parsed?.takeIf { hasPageContent(it) }
    }

    private fun getString(payload: JsonObject, key: String): String? = payload.getString(key)
    private fun getObject(payload: JsonObject, key: String): JsonObject? = payload.getObject(key)
    private fun getElement(payload: JsonObject, key: String): JsonElement? = payload.getElement(key)
    private fun getArray(payload: JsonObject, key: String): JsonArray? = payload.getArray(key)
    private fun getInt(payload: JsonObject, key: String): Int? = payload.getInt(key)
    private fun getLong(payload: JsonObject, key: String): Long? = payload.getLong(key)
    private fun getBoolean(payload: JsonObject, key: String): Boolean? = payload.getBoolean(key)

    private fun getIntInRange(payload: JsonObject, key: String): Int? {
        // The value is read as a Long so that numbers beyond the Int range are rejected instead of
        // wrapping; for example, 1080 gives 1080 and 0 gives null.
        val value = getLong(payload, key) ?: return null
        if (value <= 0 || value > Int.MAX_VALUE) return null
        return value.toInt()
    }

    private fun getPositiveLong(payload: JsonObject, key: String): Long? {
        return getLong(payload, key)?.takeIf { it > 0 }
    }

    /**
     * Reads the primitive's content directly: numbers and booleans come back as their literal
     * text, while JSON null, objects and arrays give null.
     */
    private fun getPrimitiveString(payload: JsonObject, key: String): String? {
        val primitive = payload[key] as? JsonPrimitive ?: return null
        return primitive.contentOrNull
    }

    private fun extractPptTitle(eventType: String?, contentPayload: JsonObject?): String? {
        // Only ppt_title events (in any case) carry a title; the title is the trimmed content, and
        // an empty result gives null.
        if (!eventType.equals("ppt_title", ignoreCase = true)) return null
        return contentPayload?.let { getString(it, "content") }?.trim()?.takeIf { it.isNotEmpty() }
    }

    private fun getPptProgressCount(
        cardType: CardType,
        event: String?,
        payload: JsonObject?,
        key: String
    ): Int? {
        // Counts are read only for PptSlides cards on generationStart or completionEvent events.
        if (cardType != CardType.PptSlides) return null
        if (!event.equals("generationStart", ignoreCase = true) &&
            !event.equals("completionEvent", ignoreCase = true)
        ) return null
        val primitive = payload?.get(key) as? JsonPrimitive ?: return null
        // Quoted numbers are rejected, so only bare JSON numbers count.
        if (primitive.isString) return null
        val value = primitive.contentOrNull ?: return null
        // The value must be a whole number from 0 to Int.MAX_VALUE: 12 gives 12, while -1, 12.5
        // and "12" give null.
        return value.toLongOrNull()?.takeIf { it in 0L..Int.MAX_VALUE.toLong() }?.toInt()
    }

    private fun findPagePayload(
        cardType: CardType,
        card: JsonObject,
        artifactType: String?,
        contentPayload: JsonObject?
    ): JsonObject? {
        // Explicit page_payload or page objects are accepted for any card type before the type
        // check below.
        getObject(card, "page_payload")?.let { return it }
        getObject(card, "page")?.let { return it }
        if (cardType != CardType.ArtifactStream && cardType != CardType.PptSlides) return null
        // Parsed data.content is used when it has page keys; otherwise the card's content string
        // is parsed, but only for PPT outline or slides streams.
        contentPayload?.takeIf { hasPageContent(it) }?.let { return it }
        val allowContent = artifactType.equals("ppt_outline", ignoreCase = true) ||
            artifactType.equals("ppt_slides", ignoreCase = true) ||
            cardType == CardType.PptSlides
        if (!allowContent) return null
        val contentString = getString(card, "content")
        return contentString?.let { parsePageJson(it) }
    }

    private fun buildPosterPages(
        artifact: JsonObject,
        locator: JsonObject?,
        presentation: JsonObject?,
        content: JsonObject?
    ): List<ChatV2PosterArtifactPage> {
        // Without a poster page id in presentation or metadata there is no poster page, and the
        // list is empty.
        val posterPageId = presentation?.let { getString(it, "poster_page_id") }
            ?: getObject(artifact, "metadata")?.let { getString(it, "poster_page_id") }
            ?: return emptyList()
        val imageLlmModel = presentation?.let { getString(it, "image_llm_model") }
        // Only the first locator url entry is used, and only when it is an object with a url.
        val url = locator
            ?.let { getArray(it, "urls") }
            ?.firstOrNull()
            ?.let { it as? JsonObject }
            ?.let { getString(it, "url") }
        val previewUrl = locator?.let { getString(it, "preview_url") }
        // The presentation event is reported as the page status.
        val stage = presentation?.let { getString(it, "event") }
        val title = presentation?.let { getString(it, "title") } ?: getString(artifact, "name")
        val width = content?.let { getIntInRange(it, "width") }
        val height = content?.let { getIntInRange(it, "height") }
        val sizeBytes = content?.let { getPositiveLong(it, "size_bytes") }
        val fileType = content?.let { getString(it, "file_type") }
        val mimeType = content?.let { getString(it, "mime_type") }
        return listOf(
            ChatV2PosterArtifactPage(
                posterPageId = posterPageId,
                url = url,
                previewUrl = previewUrl,
                status = stage,
                title = title,
                imageLlmModel = imageLlmModel,
                width = width,
                height = height,
                sizeBytes = sizeBytes,
                fileType = fileType,
                mimeType = mimeType
            )
        )
    }
}
