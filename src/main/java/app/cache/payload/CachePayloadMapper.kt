package app.cache.payload

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.card.CardPayloadMapper
import app.card.IconAnnotationPayloadMapper
import app.card.ScheduleJsonMapper
import app.chat3.CardPayload
import app.chat3.ChatV2Node
import app.chat3.ChatV2TaskProgressItem
import app.chat3.ChatV2UserInputTemplate
import app.chat.artifact.ChatV2ArtifactStreamPayload
import app.chat.artifact.ChatV2FinalArtifactPayload
import app.chat.artifact.ChatV2ArtifactRenderUrl

/**
 * Turns a ChatV2Node's card payload into a JSON object and then into a string for caching.
 * serializeNode is the only non-private method, and every other builder is reached from it through
 * buildNodePayload. The class has no fields, so one instance can serve any number of calls.
 */
internal class CachePayloadMapper {

    /**
     * Serves AssistantTextPayload, whose objects field is passed in as the template. "text" is
     * always written, but "chat_template" is written only when a template is given, so a missing
     * template leaves the key out rather than storing a JSON null.
     */
    private fun buildTextPayload(text: String, template: ChatV2UserInputTemplate?): JsonObject {
        return buildJsonObject {
            put("text", text)
            if (template != null) {
                put("chat_template", template.toJsonObject())
            }
        }
    }

    /**
     * Picks the JSON shape from the runtime type of node.payload. The when is an expression with
     * no else branch, so a new CardPayload subtype will not compile here until it gets a branch.
     * Most optional fields are written only when non-null, so a reader of the cache must treat a
     * missing key as null. SkillSuggestionPayload, MultiToolUseBlock and ErrorPayload store only a
     * placeholder, not their content.
     */
    private fun buildNodePayload(node: ChatV2Node): JsonObject {
        return when (val payload = node.payload) {
            is CardPayload.AssistantTextPayload -> buildTextPayload(payload.text, payload.objects)
            is CardPayload.SoftInterceptPayload -> buildInjectPayload(payload)
            is CardPayload.CodePayload -> buildJsonObject {
                put("text", payload.text)
            }
            is CardPayload.DocumentPayload -> buildJsonObject {
                put("text", payload.text)
                payload.blockId?.let { put("blockId", it) }
                // The status enum is stored as its lowercased constant name, so a constant named
                // READY is written as "ready".
                put("status", payload.status.name.lowercase())
            }
            is CardPayload.ProgressPayload -> buildJsonObject {
                // Each task becomes one object through buildTaskEntry, in list order. An empty
                // task list still writes "tasks" as an empty array.
                put("tasks", JsonArray(payload.tasks.map(::buildTaskEntry)))
            }
            is CardPayload.InjectSignalPayload -> buildJsonObject {
                put("content", payload.content)
                payload.injectRequestId?.let { put("inject_request_id", it) }
            }
            is CardPayload.MarkWallState -> buildJsonObject {
                put("text", payload.text)
                // These three strings are skipped when empty, while text is written even when it
                // is empty. membership_type, wall_status and final_state are always present.
                if (payload.appendText.isNotEmpty()) put("append_text", payload.appendText)
                if (payload.btnText.isNotEmpty()) put("btn_text", payload.btnText)
                if (payload.tips.isNotEmpty()) put("tips", payload.tips)
                payload.markBalance?.let { put("mark_balance", it) }
                payload.markRequired?.let { put("mark_required", it) }
                put("membership_type", payload.membershipType)
                put("wall_status", payload.wallStatus)
                put("final_state", payload.isFinalState)
                // The boolean is stored as a number: 1 when canRecharge is true, otherwise 2.
                put("recharge_button_status", if (payload.canRecharge) 1 else 2)
                payload.rawDetail?.let { put("mark_wall_detail", it) }
            }
            is CardPayload.SkillSuggestionPayload -> buildPlaceholder(node, "skill_suggestion_ephemeral")
            is CardPayload.IconAnnotationPayload -> buildJsonObject {
                // Icon annotation, schedule and capability payloads are converted by their own
                // mappers, and each result is nested under a single key.
                put("icon_annotation", IconAnnotationPayloadMapper.toJson(payload))
            }
            is CardPayload.SchedulePayload -> buildJsonObject {
                put("schedule_card", ScheduleJsonMapper.toJson(payload))
            }
            is CardPayload.CapabilityPayload -> buildJsonObject {
                put("capability_guide", CardPayloadMapper.toJson(payload))
            }
            is CardPayload.AppProjectHeaderPayload -> buildJsonObject {
                payload.headerStr?.let { put("headerStr", it) }
                payload.headerAvatar?.let { put("headerAvatar", it) }
                payload.mode?.let { put("mode", it) }
                payload.llmName?.let { put("llmName", it) }
            }
            is CardPayload.MultiToolUseBlock -> buildPlaceholder(node, "unsupported_cache_payload")
            is CardPayload.ReferencePayload -> buildJsonObject {
                payload.toolId?.let { put("toolId", it) }
                payload.toolName?.let { put("toolName", it) }
                payload.displayName?.let { put("displayName", it) }
                payload.args?.let { put("args", it) }
                payload.result?.let { put("result", it) }
                payload.error?.let { put("error", it) }
                payload.blockId?.let { put("blockId", it) }
                payload.brief?.let { put("brief", it) }
                payload.paramText?.let { put("paramText", it) }
                payload.displayIconUrl?.let { put("displayIconUrl", it) }
                // "streaming" and "final" are always written, even when false. Every other
                // reference field may be absent.
                put("streaming", payload.isStreaming)
                put("final", payload.isFinal)
            }
            is CardPayload.ArtifactPayload -> buildArtifactPayload(payload, node)
            is CardPayload.ErrorPayload -> buildPlaceholder(node, "unsupported_cache_payload")
            is CardPayload.NoticePayload -> buildJsonObject {
                payload.message?.let { put("message", it) }
            }
            is CardPayload.StatusPayload -> buildJsonObject {
                payload.text?.let { put("text", it) }
            }
            is CardPayload.SessionTitlePayload -> buildJsonObject {
                payload.title?.let { put("title", it) }
                payload.reason?.let { put("reason", it) }
            }
        }
    }

    /**
     * Builds the artifact object in layers: first the payload's own ids, then nested
     * "streamPayload" and "finalPayload" objects, then the renderModel fields. buildJsonObject
     * keeps the last value put for a key, so renderModel replaces same-named keys written earlier
     * (title, lineageKey, artifactId, editFileId, versionId). A replaced key keeps its first
     * position in the output.
     */
    private fun buildArtifactPayload(payload: CardPayload.ArtifactPayload, node: ChatV2Node): JsonObject {
        val streamPayload = payload.streamPayload
        val finalPayload = payload.finalPayload
        return buildJsonObject {
            put("artifactKey", payload.artifactKey)
            put("_artifact_strategy_type", payload.strategyType.name.lowercase())
            payload.artifactId?.let { put("artifactId", it) }
            payload.editFileId?.let { put("editFileId", it) }
            payload.blockId?.let { put("blockId", it) }
            payload.versionId?.let { put("versionId", it) }
            payload.lineageKey?.let { put("lineageKey", it) }
            payload.title?.let { put("title", it) }
            payload.openRef?.let { put("openRef", it) }
            payload.preview?.let { put("preview", it) }
            // Each sub-payload is nested only when present. If both are null, the block at the end
            // of this builder adds a minimal marker instead.
            streamPayload?.let { put("streamPayload", buildStreamPayload(it)) }
            finalPayload?.let { put("finalPayload", buildFinalPayload(it)) }
            put("hasAuthoritativeFinalPayload", payload.hasAuthoritativeFinalPayload)
            payload.downloadStatusKey?.let { put("downloadStatusKey", it) }
            // The stream payload's server kind overwrites the final payload's when both exist.
            finalPayload?.serverKind?.let { put("server_kind", it) }
            streamPayload?.serverKind?.let { put("server_kind", it) }
            // For example, if payload.title is "Draft" and model.title is "Report", the cached
            // "title" is "Report". payload.title survives only when renderModel is null.
            payload.renderModel?.let { model ->
                put("title", model.title)
                put("lineageKey", model.lineageKey)
                model.artifactId?.let { put("artifactId", it) }
                model.websiteId?.let { put("websiteId", it) }
                model.editFileId?.let { put("editFileId", it) }
                model.versionId?.let { put("versionId", it) }
                model.fileName?.let { put("fileName", it) }
                model.fileType?.let { put("fileType", it) }
                model.mimeType?.let { put("mimeType", it) }
                model.width?.let { put("width", it) }
                model.height?.let { put("height", it) }
                model.sizeBytes?.let { put("sizeBytes", it) }
                model.businessType?.let { put("businessType", it) }
                model.viewType?.let { put("viewType", it) }
                model.contentText?.let { put("contentText", it) }
                model.summaryText?.let { put("summaryText", it) }
                model.agentArtifactId?.let { put("agentArtifactId", it) }
                model.imageLlmModel?.let { put("imageLlmModel", it) }
                model.version?.let { put("version", it) }
                model.previewUrl?.let { put("previewUrl", it) }
                model.fileUrl?.let { put("fileUrl", it) }
                model.pdfUrl?.let { put("pdfUrl", it) }
                model.zipUrl?.let { put("zipUrl", it) }
                model.downloadUrl?.let { put("downloadUrl", it) }
                model.expectedPageCount?.let { put("expectedPageCount", it) }
                model.failedPageCount?.let { put("failedPageCount", it) }
                // These three booleans are always written whenever a renderModel exists.
                put("finalArtifactReceived", model.finalArtifactReceived)
                put("used_nano_banana", model.usedNanoBanana)
                put("hasRetainedAggregateContent", model.hasRetainedAggregateContent)
                // Each list is written only when non-empty, so an empty list and a missing key
                // read back the same way.
                if (model.urls.isNotEmpty()) {
                    put("urls", buildJsonArray {
                        model.urls.forEach { add(buildUrlEntry(it)) }
                    })
                }
                if (model.pages.isNotEmpty()) {
                    put("pages", buildJsonArray {
                        model.pages.forEach { page ->
                            add(buildJsonObject {
                                // pageNum is always written. The other page fields are added only
                                // when non-null.
                                put("pageNum", page.pageNum)
                                page.id?.let { put("id", it) }
                                page.html?.let { put("html", it) }
                                page.content?.let { put("content", it) }
                                page.pageType?.let { put("pageType", it) }
                                page.url?.let { put("url", it) }
                            })
                        }
                    })
                }
                if (model.posterPages.isNotEmpty()) {
                    put("posterPages", buildJsonArray {
                        model.posterPages.forEach { page ->
                            add(buildJsonObject {
                                // posterPageId is always written, and the rest of each poster
                                // entry is optional.
                                put("posterPageId", page.posterPageId)
                                page.url?.let { put("url", it) }
                                page.previewUrl?.let { put("previewUrl", it) }
                                page.status?.let { put("status", it) }
                                page.title?.let { put("title", it) }
                                page.imageLlmModel?.let { put("imageLlmModel", it) }
                                page.width?.let { put("width", it) }
                                page.height?.let { put("height", it) }
                                page.sizeBytes?.let { put("sizeBytes", it) }
                                page.fileType?.let { put("fileType", it) }
                                page.mimeType?.let { put("mimeType", it) }
                            })
                        }
                    })
                }
                if (model.outlineSections.isNotEmpty()) {
                    put("outlineSections", buildJsonArray {
                        model.outlineSections.forEach { section ->
                            add(buildJsonObject {
                                // Outline sections follow the same pattern: pageNum is always
                                // present and every other field is optional.
                                put("pageNum", section.pageNum)
                                section.title?.let { put("title", it) }
                                section.content?.let { put("content", it) }
                                section.contentJson?.let { put("contentJson", it) }
                                section.pageType?.let { put("pageType", it) }
                            })
                        }
                    })
                }
            }
            // When there is neither a stream nor a final payload, "reason" and "nodeKey" are added
            // so the cached object still names its node. renderModel fields may still appear
            // alongside this marker.
            if (streamPayload == null && finalPayload == null) {
                put("reason", "cache_artifact_payload_minimal")
                put("nodeKey", node.nodeKey)
            }
        }
    }

    /**
     * Produces the snake_case final form: optional top-level ids, then an "artifact" object
     * grouping locator, content, business, presentation and metadata, then lineageKey, strategy
     * type and soft_intercept_hit. The presentation object is built first from the same payload
     * and then nested under "artifact".
     */
    private fun buildFinalPayload(payload: ChatV2FinalArtifactPayload): JsonObject {
        val presentation = buildPresentation(payload)
        return buildJsonObject {
            payload.agentArtifactId?.let { put("agent_artifact_id", it) }
            payload.artifactOutputId?.let { put("artifact_output_id", it) }
            put("artifact", buildJsonObject {
                payload.artifactId?.let { put("id", it) }
                payload.websiteId?.let { put("website_id", it) }
                payload.title?.let { put("title", it) }
                payload.fileName?.let { put("name", it) }
                payload.serverKind?.let { put("server_kind", it) }
                payload.viewType?.let { put("view_type", it) }
                payload.version?.let { put("version", it) }
                payload.versionId?.let { put("version_id", it) }
                put("final", payload.`final`)
                put("locator", buildJsonObject {
                    payload.previewUrl?.let { put("preview_url", it) }
                    payload.fileUrl?.let { put("file_url", it) }
                    payload.pdfUrl?.let { put("pdf_url", it) }
                    payload.zipUrl?.let { put("zip_url", it) }
                    payload.downloadUrl?.let { put("download_url", it) }
                    // "urls" is always written here, as an empty array when there are no URLs,
                    // unlike model.urls in buildArtifactPayload. Each element goes through the
                    // ChatV2ArtifactRenderUrl constructor so that buildUrlEntry serves both call
                    // sites.
                    put("urls", buildJsonArray {
                        payload.urls.forEach { add(buildUrlEntry(ChatV2ArtifactRenderUrl(it))) }
                    })
                })
                put("content", buildJsonObject {
                    payload.fileType?.let { put("file_type", it) }
                    payload.mimeType?.let { put("mime_type", it) }
                    payload.pageCount?.let { put("page_count", it) }
                    payload.width?.let { put("width", it) }
                    payload.height?.let { put("height", it) }
                    payload.sizeBytes?.let { put("size_bytes", it) }
                    payload.contentText?.let { put("text", it) }
                    payload.summaryText?.let { put("summary_text", it) }
                })
                // The "business" object is always present and may be empty. "action_ids" appears
                // only when the list is non-empty, in list order.
                put("business", buildJsonObject {
                    payload.businessType?.let { put("business_type", it) }
                    if (payload.actionIds.isNotEmpty()) {
                        put("action_ids", buildJsonArray { payload.actionIds.forEach { add(it) } })
                    }
                })
                put("presentation", presentation)
                // The model-usage boolean is always written. The ids and delivery status are
                // optional.
                put("metadata", buildJsonObject {
                    payload.outlineId?.let { put("outline_id", it) }
                    payload.pptId?.let { put("ppt_id", it) }
                    payload.editFileId?.let { put("edit_file_id", it) }
                    payload.deliveryStatus?.let { put("delivery_status", it) }
                    put("used_nano_banana", payload.usedNanoBanana)
                    payload.imageLlmModel?.let { put("image_llm_model", it) }
                })
            })
            // lineageKey keeps camelCase at this level, while the nested artifact keys are
            // snake_case.
            payload.lineageKey?.let { put("lineageKey", it) }
            put("_artifact_strategy_type", payload.strategyType.name.lowercase())
            put("soft_intercept_hit", payload.softInterceptHit)
        }
    }

    /**
     * Copies the stream payload into a flat snake_case object with no nesting. Only the strategy
     * type, the model-usage boolean and soft_intercept_hit are always present; every other key
     * depends on its field being non-null. lineageKey stays camelCase, as in buildFinalPayload.
     */
    private fun buildStreamPayload(payload: ChatV2ArtifactStreamPayload): JsonObject {
        return buildJsonObject {
            payload.lineageKey?.let { put("lineageKey", it) }
            put("_artifact_strategy_type", payload.strategyType.name.lowercase())
            payload.title?.let { put("title", it) }
            payload.fileName?.let { put("file_name", it) }
            payload.streamType?.let { put("stream_type", it) }
            payload.event?.let { put("event", it) }
            payload.totalPages?.let { put("total_pages", it) }
            payload.failedPages?.let { put("failed_pages", it) }
            payload.pageNum?.let { put("page_num", it) }
            // pageId is stored under the plain key "id", not "page_id".
            payload.pageId?.let { put("id", it) }
            payload.pageType?.let { put("page_type", it) }
            payload.html?.let { put("html", it) }
            payload.content?.let { put("content", it) }
            payload.contentJson?.let { put("content_json", it) }
            payload.deltaContent?.let { put("delta_content", it) }
            payload.fileType?.let { put("file_type", it) }
            payload.mimeType?.let { put("mime_type", it) }
            payload.businessType?.let { put("business_type", it) }
            payload.serverKind?.let { put("server_kind", it) }
            payload.viewType?.let { put("view_type", it) }
            payload.outlineId?.let { put("outline_id", it) }
            payload.pptId?.let { put("ppt_id", it) }
            payload.editFileId?.let { put("edit_file_id", it) }
            payload.posterPageId?.let { put("poster_page_id", it) }
            payload.imageLlmModel?.let { put("image_llm_model", it) }
            payload.previewUrl?.let { put("preview_url", it) }
            payload.style?.let { put("style", it) }
            put("used_nano_banana", payload.usedNanoBanana)
            payload.agentArtifactId?.let { put("agent_artifact_id", it) }
            payload.artifactOutputId?.let { put("artifact_output_id", it) }
            payload.websiteId?.let { put("website_id", it) }
            put("soft_intercept_hit", payload.softInterceptHit)
        }
    }

    /**
     * Only the first poster page is read, and later pages are ignored. With no poster pages, the
     * object holds just the title and image model if they are set, and it can be empty.
     */
    private fun buildPresentation(payload: ChatV2FinalArtifactPayload): JsonObject {
        val page = payload.posterPages.firstOrNull()
        return buildJsonObject {
            payload.title?.let { put("title", it) }
            page?.posterPageId?.let { put("poster_page_id", it) }
            // The first poster page's status is stored under "event".
            page?.status?.let { put("event", it) }
            payload.imageLlmModel?.let { put("image_llm_model", it) }
        }
    }

    /**
     * "url" is always written. index and label are added only when non-null.
     */
    private fun buildUrlEntry(entry: ChatV2ArtifactRenderUrl): JsonObject {
        return buildJsonObject {
            put("url", entry.url)
            entry.index?.let { put("index", it) }
            entry.label?.let { put("label", it) }
        }
    }

    /**
     * All five task fields are written unconditionally, with status stored as its lowercased enum
     * name.
     */
    private fun buildTaskEntry(task: ChatV2TaskProgressItem): JsonObject {
        return buildJsonObject {
            put("id", task.id)
            put("status", task.status.name.lowercase())
            put("text", task.text)
            put("startedAt", task.startedAt)
            put("endAt", task.endAt)
        }
    }

    private fun buildPlaceholder(node: ChatV2Node, reason: String): JsonObject {
        return buildJsonObject {
            put("reason", reason)
            put("nodeKey", node.nodeKey)
            put("cardType", node.cardType.value)
            put("placeholder", true)
        }
    }

    /**
     * Writes the same text and chat_template pair as buildTextPayload, plus the inject fields.
     * is_inject and inject_status are always written, and inject_status is the lowercased enum
     * name.
     */
    private fun buildInjectPayload(payload: CardPayload.SoftInterceptPayload): JsonObject {
        return buildJsonObject {
            put("text", payload.text)
            payload.objects?.let {
                put("chat_template", it.toJsonObject())
            }
            put("is_inject", payload.isInject)
            payload.injectRequestId?.let { put("inject_request_id", it) }
            put("inject_status", payload.injectStatus.name.lowercase())
            payload.injectFailReason?.let { put("inject_fail_reason", it) }
        }
    }

    /**
     * Builds the JSON tree for the node and returns JsonObject.toString(), which is compact JSON
     * text with keys in insertion order.
     */
    fun serializeNode(node: ChatV2Node): String = buildNodePayload(node).toString()
}
