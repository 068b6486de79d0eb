/*
 * Finds the chat artifact node that an ArtifactRuntimeRef points to and turns it into an
 * ArtifactRuntimeSnapshot. resolveSnapshot walks the given turns from last to first and wraps each
 * node whose payload is an artifact payload with a render model into an ArtifactCandidate. It
 * takes the first candidate whose match reasons are non-empty. Matching first gates on question
 * and request ids, then compares the ref's identifiers with the payload, render model and node,
 * and falls back to question or request ids only when the ref carries no other identifier. The
 * winning candidate builds the snapshot, and both resolution and PPT snapshot building write debug
 * diagnostics to every registered logger when the logging conditions hold.
 */
package app.chat.artifact

import app.chat3.CardPayload
import app.chat3.ChatTurn
import app.chat3.ChatV2Node
import app.landemex.LogRegistry
import logging.Logger
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactRuntimeCodeBlock
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import java.util.Locale

class ArtifactCandidateMapper {

    /**
     * Single-turn convenience with the same matching and diagnostics as resolveSnapshot, limited
     * to this turn's nodes.
     */
    fun resolveForTurn(
        ref: ArtifactRuntimeRef,
        turn: ChatTurn
    ): ArtifactRuntimeSnapshot? = resolveSnapshot(ref, listOf(turn))

    fun resolveSnapshot(
        ref: ArtifactRuntimeRef,
        turns: List<ChatTurn>
    ): ArtifactRuntimeSnapshot? {
        // Turns are read last to first, and each turn's nodes in their own order. So when several
        // nodes match, the one in the latest turn of the list wins, and within a turn the earlier
        // node wins. Nodes without an artifact payload or render model drop out here. The list is
        // built eagerly because it is also counted and sampled for diagnostics.
        val candidates = turns
            .asReversed()
            .asSequence()
            .flatMap { candidates(it) }
            .mapNotNull { candidateOf(it) }
            .toList()

        // Uses hasMatch, which allows the question/request-id fallback, unlike matchesNode.
        val match = candidates.firstOrNull { it.hasMatch(ref) }

        val htmlRef = isHtmlRef(ref)
        val htmlHit = candidates.any { it.isHtmlRuntime() } ||
            match?.isHtmlRuntime() == true
        // Diagnostics run only for refs or candidates that look like HTML runtimes, which keeps
        // the log quiet for other artifact types.
        val needDiag = htmlRef || htmlHit

        // Logging needs either an active registry or debug enabled, plus at least one logger. The
        // message is built only after this check, so its cost is skipped otherwise.
        if (needDiag && LogRegistry.isActive().or(LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = buildString {
                append("event=mapper_candidates")
                append(" ref=${describeRef(ref)}")
                append(" turns=${turns.size}")
                append(" candidates=${candidates.size}")
                append(" matched=${match?.describe(ref).orEmpty()}")
                // At most three candidates are described, joined by " || ", in the same
                // last-turn-first order used for matching.
                append(" firstCandidates=${candidates.take(3).joinToString(" || ") { candidate -> candidate.describe(ref) }}")
            }

            LogRegistry.loggers().forEach { logger: Logger ->
                logger.d(
                    "artifact.detail.diag",
                    message,
                    null
                )
            }
        }

        // Null when no candidate matches, including when turns is empty.
        return match?.toSnapshot(ref)
    }

    /**
     * Stricter than resolveSnapshot: a node matches only through a shared identifier field. A
     * question or request id alone never makes it match, though a mismatching one still rejects
     * it. Returns false for nodes that are not artifact payloads with a render model.
     */
    fun matchesNode(
        ref: ArtifactRuntimeRef,
        node: ChatV2Node,
        turn: ChatTurn
    ): Boolean {
        val candidate = createCandidate(node, turn) ?: return false
        return candidate.matchesRef(ref)
    }

    /**
     * Each node is paired with its own turn, so later checks can read the turn's ids and loading
     * state.
     */
    private fun candidates(turn: ChatTurn): Sequence<Pair<ChatTurn, ChatV2Node>> {
        return turn.nodes.asSequence().map { turnNodePair(turn, it) }
    }

    private fun turnNodePair(
        turn: ChatTurn,
        node: ChatV2Node
    ): Pair<ChatTurn, ChatV2Node> = turn to node

    private fun candidateOf(pair: Pair<ChatTurn, ChatV2Node>): ArtifactCandidate? {
        return createCandidate(pair.second, pair.first)
    }

    private fun createCandidate(
        node: ChatV2Node,
        turn: ChatTurn
    ): ArtifactCandidate? {
        // Both casts act as filters: a non-artifact payload or a missing render model yields null,
        // so such nodes never become candidates.
        val payload = node.payload as? CardPayload.ArtifactPayload ?: return null
        val model = payload.renderModel ?: return null
        return ArtifactCandidate(
            turn = turn,
            node = node,
            payload = payload,
            model = model
        )
    }

    /**
     * Holds one artifact node with its turn, its payload and the payload's render model as read at
     * creation. All matching, description and snapshot building read only these four values.
     */
    private data class ArtifactCandidate(
        val turn: ChatTurn,
        val node: ChatV2Node,
        val payload: CardPayload.ArtifactPayload,
        val model: ChatV2ArtifactRenderModel
    ) {
        fun describe(ref: ArtifactRuntimeRef): String {
            // Reasons come from collectMatchReasons, so a candidate rejected by the
            // question/request gate also reads "none".
            val hits = collectMatchReasons(ref).joinToString(",").ifBlank { "none" }
            return buildString {
                append("matchReasons=").append(hits)
                append(" turnQuestionId=").append(turn.questionId)
                append(" turnRequestId=").append(turn.requestId)
                append(" turnLoading=").append(turn.isLoading)
                append(" nodeKey=").append(node.nodeKey)
                append(" nodeQuestionId=").append(node.questionId)
                append(" nodeRequestId=").append(node.requestId)
                append(" payloadKey=").append(payload.artifactKey)
                append(" payloadArtifactId=").append(payload.artifactId.orEmpty())
                append(" payloadEditFileId=").append(payload.editFileId.orEmpty())
                append(" payloadVersionId=").append(payload.versionId.orEmpty())
                append(" payloadLineageKey=").append(payload.lineageKey.orEmpty())
                append(" payloadStatus=").append(payload.status)
                append(" strategy=").append(model.strategyType)
                append(" phase=").append(model.phase)
                append(" renderKey=").append(model.renderKey)
                append(" modelArtifactId=").append(model.artifactId.orEmpty())
                append(" agentArtifactId=").append(model.agentArtifactId.orEmpty())
                append(" modelEditFileId=").append(model.editFileId.orEmpty())
                append(" modelVersionId=").append(model.versionId.orEmpty())
                append(" modelLineageKey=").append(model.lineageKey)
                append(" fileType=").append(model.fileType.orEmpty())
                append(" mime=").append(model.mimeType.orEmpty())
                append(" businessType=").append(model.businessType.orEmpty())
                append(" fileUrl=").append(model.fileUrl.orEmpty().summarizeUrl())
                append(" previewUrl=").append(model.previewUrl.orEmpty().summarizeUrl())
                append(" contentTextLen=").append(model.contentText?.length ?: 0)
                append(" pages=").append(model.pages.size)
                append(" htmlPages=").append(model.pages.count { !it.html.isNullOrBlank() })
                append(" contentPages=").append(model.pages.count { !it.content.isNullOrBlank() })
                append(" urls=").append(model.urls.size)
                append(" firstPageContentHash=").append(hashOf(model.pages.firstOrNull()?.content))
                append(" firstPageHtmlHash=").append(hashOf(model.pages.firstOrNull()?.html))
            }
        }

        /**
         * Each type token, the file name's extension (empty if the name has no dot) and the
         * artifact key are trimmed and lowercased with Locale.US, so "HTML " and "html" compare
         * the same. The result is true when any token is in HTML_EXTENSIONS or equals
         * "artifact_html_runtime", or when the file or preview URL passes isHtmlUrl.
         */
        fun isHtmlRuntime(): Boolean {
            val tokens = listOf(
                model.fileType.orEmpty(),
                model.mimeType.orEmpty(),
                model.businessType.orEmpty(),
                model.fileName.orEmpty().substringAfterLast('.', missingDelimiterValue = ""),
                payload.artifactKey
            )
                .map { it.trim().lowercase(Locale.US) }

            return tokens.any { token ->
                token in HTML_EXTENSIONS || token == "artifact_html_runtime"
            } || model.fileUrl.orEmpty().isHtmlUrl() ||
                model.previewUrl.orEmpty().isHtmlUrl()
        }

        /**
         * Called from toSnapshot with the lists it already derived, so the counts in the log match
         * what the snapshot carries.
         */
        private fun logPptDiagnostics(
            phase: ArtifactContentPhase,
            urls: List<String>,
            pages: List<String>,
            codes: List<ArtifactRuntimeCodeBlock>
        ) {
            // Only PPT models are logged, and only under the same logging conditions as
            // resolveSnapshot.
            if (!model.isPpt()) {
                return
            }

            if (!LogRegistry.isActive().or(LogRegistry.debugEnabled) || LogRegistry.loggers().isEmpty()) {
                return
            }

            val first = model.pages.firstOrNull()
            val message = buildString {
                append("mapperPptRuntime")
                append(" phase=").append(phase)
                append(" payloadStatus=").append(payload.status)
                append(" turnLoading=").append(turn.isLoading)
                append(" strategy=").append(model.strategyType)
                append(" fileType=").append(model.fileType.orEmpty())
                append(" businessType=").append(model.businessType.orEmpty())
                append(" renderKey=").append(model.renderKey)
                append(" pages=").append(model.pages.size)
                append(" pageUrls=").append(urls.size)
                append(" pageHtmls=").append(pages.size)
                append(" codeBlocks=").append(codes.size)
                append(" htmlCount=").append(model.pages.count { !it.html.isNullOrBlank() })
                append(" contentCount=").append(model.pages.count { !it.content.isNullOrBlank() })
                append(" firstPage=").append(first?.pageNum)
                append(" firstPageType=").append(first?.pageType.orEmpty())
                append(" firstHtmlLen=").append(first?.html?.length ?: 0)
                append(" firstContentLen=").append(first?.content?.length ?: 0)
                append(" firstContentHash=").append(hashOf(first?.content))
                append(" firstCodeHash=").append(hashOf(codes.firstOrNull()?.code))
            }

            LogRegistry.loggers().forEach { logger: Logger ->
                logger.d(
                    "artifact.detail.diag",
                    message,
                    null
                )
            }
        }

        /**
         * Returns the names of matching identifier fields, or the fallback names "questionId" and
         * "requestId". An empty list means no match.
         */
        fun collectMatchReasons(ref: ArtifactRuntimeRef): List<String> {
            // A non-blank ref questionId must equal the turn's or the node's questionId, or the
            // candidate is rejected whatever else matches. The requestId check below works the
            // same way.
            if (!ref.questionId.isNullOrBlank() &&
                ref.questionId != turn.questionId &&
                ref.questionId != node.questionId
            ) {
                return emptyList()
            }
            if (!ref.requestId.isNullOrBlank() &&
                ref.requestId != turn.requestId &&
                ref.requestId != node.requestId
            ) {
                return emptyList()
            }

            return buildList {
                addAll(matchFields(ref))
                // Any direct field match ends the search, and the fallback below is never added on
                // top of it.
                if (isNotEmpty()) {
                    return@buildList
                }

                // Each entry is null when that ref field is blank. The conditions repeat
                // matchFields, which found nothing, so every non-null entry here is false.
                // Example: a ref with questionId "q1" and artifactId "a9", against a node in turn
                // "q1" whose artifact ids are "a8", passes the gate, but its artifactId entry is
                // false, so the result stays empty.
                val matchChecks = listOf(
                    ref.renderKey.takeIf { it.isNotBlank() }?.let { model.renderKey == it },
                    ref.artifactGroupKey.takeIf { it.isNotBlank() }?.let {
                        model.renderKey == it || payload.artifactKey == it
                    },
                    ref.artifactId.takeIf { it.isNotBlank() }?.let {
                        payload.artifactId == it || model.artifactId == it || model.agentArtifactId == it
                    },
                    ref.fileId.takeIf { it.isNotBlank() }?.let {
                        payload.editFileId == it || model.editFileId == it
                    },
                    ref.versionId.takeIf { it.isNotBlank() }?.let {
                        payload.versionId == it || model.versionId == it
                    },
                    ref.editFileId.takeIf { it.isNotBlank() }?.let {
                        payload.editFileId == it || model.editFileId == it
                    },
                    ref.lineageKey.takeIf { it.isNotBlank() }?.let {
                        payload.lineageKey == it || model.lineageKey == it
                    },
                    ref.nodeKey.takeIf { it.isNotBlank() }?.let { node.nodeKey == it }
                )

                // Question/request ids only count when the ref carries no other identifier.
                if (matchChecks.filterNotNull().isNotEmpty()) {
                    return@buildList
                }

                // Reached only when the ref carries nothing but question and/or request ids, and
                // both names can be added. Example: a ref with only questionId "q1", on a turn
                // with questionId "q1", gives ["questionId"].
                if (!ref.questionId.isNullOrBlank() &&
                    (turn.questionId == ref.questionId || node.questionId == ref.questionId)
                ) {
                    add("questionId")
                }
                if (!ref.requestId.isNullOrBlank() &&
                    (turn.requestId == ref.requestId || node.requestId == ref.requestId)
                ) {
                    add("requestId")
                }
            }
        }

        /**
         * Used by resolveSnapshot, so it includes the id-only fallback.
         */
        fun hasMatch(ref: ArtifactRuntimeRef): Boolean {
            return collectMatchReasons(ref).isNotEmpty()
        }

        /**
         * Applies the same question/request gate as collectMatchReasons but has no id-only
         * fallback; matchesNode uses it.
         */
        fun matchesRef(ref: ArtifactRuntimeRef): Boolean {
            if (!ref.questionId.isNullOrBlank() &&
                ref.questionId != turn.questionId &&
                ref.questionId != node.questionId
            ) {
                return false
            }
            if (!ref.requestId.isNullOrBlank() &&
                ref.requestId != turn.requestId &&
                ref.requestId != node.requestId
            ) {
                return false
            }
            return matchFields(ref).isNotEmpty()
        }

        /**
         * Each non-blank ref field is checked on its own, and each hit adds its name. fileId and
         * editFileId are both compared with the payload's and the model's editFileId. So a ref
         * with fileId "f1" and editFileId "f1", against payload editFileId "f1", yields ["fileId",
         * "editFileId"]. artifactId also accepts the model's agentArtifactId.
         */
        private fun matchFields(ref: ArtifactRuntimeRef): List<String> {
            val fields = mutableListOf<String>()

            ref.renderKey.takeIf { it.isNotBlank() }?.let { if (model.renderKey == it) fields += "renderKey" }
            ref.artifactGroupKey.takeIf { it.isNotBlank() }?.let {
                if (model.renderKey == it || payload.artifactKey == it) fields += "artifactGroupKey"
            }
            ref.artifactId.takeIf { it.isNotBlank() }?.let {
                if (payload.artifactId == it || model.artifactId == it || model.agentArtifactId == it) {
                    fields += "artifactId"
                }
            }
            ref.fileId.takeIf { it.isNotBlank() }?.let {
                if (payload.editFileId == it || model.editFileId == it) fields += "fileId"
            }
            ref.versionId.takeIf { it.isNotBlank() }?.let {
                if (payload.versionId == it || model.versionId == it) fields += "versionId"
            }
            ref.editFileId.takeIf { it.isNotBlank() }?.let {
                if (payload.editFileId == it || model.editFileId == it) fields += "editFileId"
            }
            ref.lineageKey.takeIf { it.isNotBlank() }?.let {
                if (payload.lineageKey == it || model.lineageKey == it) fields += "lineageKey"
            }
            ref.nodeKey.takeIf { it.isNotBlank() }?.let {
                if (node.nodeKey == it) fields += "nodeKey"
            }

            return fields
        }

        /**
         * Builds the snapshot from the render model and payload. The caller's ref supplies only
         * the session id and, when non-blank, the group key and file id.
         */
        fun toSnapshot(ref: ArtifactRuntimeRef): ArtifactRuntimeSnapshot {
            val phase = toContentPhase(model.phase)
            // Blank page URLs are dropped.
            val urls = model.urls.map { it.url }.filter { it.isNotBlank() }
            val pages = model.pages.toPageTexts()
            // For PPT models a page's code is its HTML only. For other models the content is
            // preferred, and the HTML is used when the content is blank. Pages with neither are
            // skipped, so codes can be shorter than model.pages.
            val codes = model.pages.mapNotNull { page ->
                val pageText = if (model.isPpt()) {
                    page.html.takeIf { !it.isNullOrBlank() }
                } else {
                    page.content.takeIf { !it.isNullOrBlank() }
                        ?: page.html.takeIf { !it.isNullOrBlank() }
                } ?: return@mapNotNull null

                // Page ids fall back to "renderKey:pageNum"; for example, render key "r1" and page
                // 2 give "r1:2". The title is always empty.
                ArtifactRuntimeCodeBlock(
                    id = page.id.orEmpty().ifBlank { "${model.renderKey}:${page.pageNum}" },
                    title = "",
                    language = model.fileType.orEmpty().detectType(page.pageType),
                    code = pageText,
                    pageNum = page.pageNum
                )
            }

            logPptDiagnostics(
                phase = phase,
                urls = urls,
                pages = pages,
                codes = codes
            )

            // The returned ref is rebuilt from the matched candidate. Group key and file id prefer
            // the caller's non-blank values, and the other ids prefer the payload over the model.
            // nodeKey comes from the node, while questionId and requestId come from the turn
            // rather than the node.
            val artifactRef = ArtifactRuntimeRef(
                sessionId = ref.sessionId,
                artifactGroupKey = ref.artifactGroupKey.orEmpty().ifBlank { payload.artifactKey },
                renderKey = model.renderKey,
                artifactId = payload.artifactId.orEmpty().ifBlank {
                    // artifactId falls back from the payload to the model's artifactId and then to
                    // agentArtifactId, so it can end up empty.
                    model.artifactId.orEmpty().ifBlank { model.agentArtifactId.orEmpty() }
                },
                fileId = ref.fileId.orEmpty().ifBlank { payload.editFileId.orEmpty().ifBlank { model.editFileId.orEmpty() } },
                versionId = payload.versionId.orEmpty().ifBlank { model.versionId.orEmpty() },
                editFileId = payload.editFileId.orEmpty().ifBlank { model.editFileId.orEmpty() },
                lineageKey = payload.lineageKey.orEmpty().ifBlank { model.lineageKey },
                nodeKey = node.nodeKey,
                questionId = turn.questionId,
                requestId = turn.requestId
            )

            // A Finalized phase always means not streaming; otherwise any one of the three signals
            // sets it. Example: phase not Finalized, payload not Running and turn still loading
            // gives true.
            val streaming = phase != ArtifactContentPhase.Finalized &&
                (
                    phase == ArtifactContentPhase.Streaming ||
                    payload.status == CardPayload.EventState.Running ||
                    turn.isLoading
                    )
            // An authoritative final needs both the payload's isFinal flag and a final payload
            // whose final field is true. A missing final payload counts as false.
            val finalReady = payload.isFinal && payload.finalPayload?.`final` == true

            // expectedPageCount and failedPageCount become null once finalArtifactReceived is
            // true. softInterceptHit is true if either the render model or the final payload
            // reports it. previewOnlyAggregate flags a Finalized phase without an authoritative
            // final payload. Action names are collected into a set, so duplicates collapse.
            return ArtifactRuntimeSnapshot(
                ref = artifactRef,
                serverInfo = ArtifactServerInfoMapper.toServerInfo(payload),
                phase = phase,
                streaming = streaming,
                finalized = phase == ArtifactContentPhase.Finalized,
                fileType = model.fileType.orEmpty(),
                businessType = model.businessType.orEmpty(),
                title = model.title.orEmpty(),
                fileUrl = model.fileUrl.orEmpty(),
                previewUrl = model.previewUrl.orEmpty(),
                pdfUrl = model.pdfUrl.orEmpty(),
                downloadUrl = model.downloadUrl.orEmpty(),
                zipUrl = model.zipUrl.orEmpty(),
                contentText = model.contentText.orEmpty(),
                pageUrls = urls,
                pageHtmls = pages,
                codeBlocks = codes,
                expectedPageCount = model.expectedPageCount.takeIf { model.finalArtifactReceived.not() },
                failedPageCount = model.failedPageCount.takeIf { model.finalArtifactReceived.not() },
                finalArtifactReceived = model.finalArtifactReceived,
                softInterceptHit = payload.renderModel?.softInterceptHit == true || payload.finalPayload?.softInterceptHit == true,
                versionId = payload.versionId.orEmpty().ifBlank { model.versionId.orEmpty() },
                downloadStatusKey = payload.downloadStatusKey.orEmpty(),
                actions = model.actions.mapTo(mutableSetOf()) { it.name },
                hasRetainedAggregateContent = model.hasRetainedAggregateContent,
                hasAuthoritativeFinalPayload = finalReady,
                previewOnlyAggregate = phase == ArtifactContentPhase.Finalized && !finalReady
            )
        }
    }
}
