/*
 * Turns a message's content blocks into input segments for read-only display. Text blocks pass
 * through, skill, picture-comment and plugin references become reference segments, and all other
 * reference kinds are dropped. References are built from the raw query fields and may be enriched
 * through the injected callback, and adjacent plain-text segments are then joined. Picture
 * comments get running annotation numbers and crop bounds parsed from the raw payload.
 */
package app.timeline

import app.chat.input.AnnotationKind
import app.chat.input.Bounds
import app.chat.input.InputReference
import app.chat.input.AltavikInputSegment as InputSegment
import app.chat3.ContentBlock
import app.chat3.ChatV2QueryReference

/**
 * 把内容片段转换成可渲染的 [InputSegment] 列表：
 * 解析插件/技能引用、为图注编号，并合并相邻的纯文本片段。
 * 依赖经由参数注入，不持有 ViewModel 或 View 引用。
 */
object TimelineMapper {
    fun buildEntries(
        segments: List<ContentBlock>,
        pluginLabelProvider: (Int) -> String?,
        enrichReference: (InputReference) -> InputReference
    ): List<InputSegment> {
        val output = mutableListOf<InputSegment>()
        // Counts picture comments only, starting at 1 in block order. For skill, pic_comment,
        // pic_comment the indexes are null, 1, 2.
        var annotationCounter = 0

        for (segment in segments) {
            when (segment) {
                is ContentBlock.TextBlock -> {
                    output.add(InputSegment(text = segment.text))
                }

                is ContentBlock.ItemSegment -> {
                    val reference = segment.reference
                    when (kindOf(reference)) {
                        "skill", "pic_comment" -> {
                            val isPicComment = isPicComment(reference)
                            val annotationIndex = if (isPicComment) ++annotationCounter else null
                            val item0 = buildItem(reference, isPicComment, annotationIndex)
                            // Enrichment is skipped when the generic icon is forced, and buildItem
                            // always forces it for picture comments, so picture comments are never
                            // enriched.
                            val item = if (!item0.forceGenericSkillIcon) enrichReference(item0) else item0
                            val renderMode = if (isPicComment) {
                                AnnotationKind.PIC_COMMENT_ANNOTATION
                            } else {
                                AnnotationKind.DEFAULT
                            }
                            output.add(
                                InputSegment(
                                    reference = item,
                                    readonlyReferenceRenderMode = renderMode
                                )
                            )
                        }

                        "plugin" -> {
                            val ref = PluginResolver.resolve(reference, pluginLabelProvider)
                            val baseItem = ref.toSkillItem(reference)
                            // Plugin references are enriched only when the resolved reference asks
                            // for an icon and the generic icon is not forced.
                            val item = if (ref.showIcon && !baseItem.forceGenericSkillIcon) {
                                enrichReference(baseItem)
                            } else {
                                baseItem
                            }
                            output.add(InputSegment(reference = item))
                        }

                        else -> Unit
                    }
                }
            }
        }

        return mergeAdjacentText(output)
    }

    /** 纯文本为空白时回退到原始文本。 */
    fun displayTextOrRaw(plainText: String, rawText: String): String {
        return if (plainText.isBlank()) rawText else plainText
    }

    /**
     * For example, text "a", text "b", a reference, text "c" becomes "ab", the reference, "c".
     * Each joined segment is rebuilt from its text alone.
     */
    private fun mergeAdjacentText(entries: List<InputSegment>): List<InputSegment> {
        if (entries.size < 2) return entries
        val merged = mutableListOf<InputSegment>()
        for (entry in entries) {
            val last = merged.lastOrNull()
            if (last != null && last.reference == null && entry.reference == null) {
                merged[merged.lastIndex] = InputSegment(text = last.text + entry.text)
            } else {
                merged.add(entry)
            }
        }
        return merged
    }

    /**
     * Kind matching trims and lowercases, so " Skill " counts as skill, and a null type becomes
     * empty and is dropped.
     */
    private fun kindOf(ref: ChatV2QueryReference): String = (ref.refType ?: "").trim().lowercase()

    private fun isPicComment(ref: ChatV2QueryReference): Boolean = kindOf(ref) == "pic_comment"

    private fun buildItem(
        ref: ChatV2QueryReference,
        isPicComment: Boolean,
        annotationIndex: Int?
    ): InputReference {
        // The id prefers a non-blank skill id, then the skill key, then the display text as is,
        // which may be null or blank. The label ends at an empty string when the skill name,
        // display text and file name are all missing.
        val id = ref.skillId?.takeIf { it.isNotBlank() }
            ?: ref.skillKey?.takeIf { it.isNotBlank() }
            ?: ref.displayText
        val label = ref.skillName?.takeIf { it.isNotBlank() }
            ?: ref.displayText?.takeIf { it.isNotBlank() }
            ?: ref.fileName.orEmpty()
        val key = ref.skillKey.orEmpty()
        // Both legacy sub-office fields take the same source value. thumbnailUrl comes from
        // firstNonBlankName, which checks previewUrl first, so the thumbnail equals the preview
        // whenever a preview is set.
        return InputReference(
            id = id,
            key = key,
            label = label,
            iconUrl = ref.iconUrl,
            darkIconUrl = ref.darkIconUrl,
            legacySubOfficeId = ref.legacySubOfficeId,
            rawLegacySubOfficeId = ref.legacySubOfficeId,
            refType = ref.refType,
            displayText = ref.displayText,
            skillName = ref.skillName,
            fileType = ref.fileType,
            fileName = ref.fileName,
            forceGenericSkillIcon = isPicComment || readFlag(ref.raw, "force_generic_skill_icon"),
            showIcon = true,
            previewUrl = ref.previewUrl?.trim()?.takeIf { it.isNotBlank() },
            thumbnailUrl = firstNonBlankName(ref),
            annotationIndex = annotationIndex,
            annotationCropRect = if (annotationIndex != null) {
                parseBounds(ref.raw)
            } else {
                null
            }
        )
    }

    private fun firstNonBlankName(ref: ChatV2QueryReference): String? {
        // Candidates are tried in this order and each one is trimmed. The first non-empty value
        // wins, or null if there is none.
        return listOf(ref.previewUrl, ref.thumbnailUrl, ref.fileUrl, ref.src, ref.localUrl)
            .firstNotNullOfOrNull { value -> value?.trim()?.takeIf { it.isNotBlank() } }
    }

    private fun readFlag(raw: Map<*, *>, key: String): Boolean {
        val value = raw[key]
        // A number counts as true when its integer part is non-zero, so 2.5 is true but 0.5 is
        // false. A string counts as true for "true" in any case or for "1".
        return when (value) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> value.equals("true", ignoreCase = true) || value == "1"
            else -> false
        }
    }

    private fun parseBounds(raw: Map<*, *>): Bounds? {
        // Coordinates come from the nested position map, while width and height sit at the top
        // level of the raw map. Any missing or unparsable value gives null.
        val position = raw["position"] as? Map<*, *> ?: return null
        val x1 = readFloat(position, "x1") ?: return null
        val y1 = readFloat(position, "y1") ?: return null
        val x2 = readFloat(position, "x2") ?: return null
        val y2 = readFloat(position, "y2") ?: return null
        val width = readFloat(raw, "width") ?: return null
        val height = readFloat(raw, "height") ?: return null
        // Rejects empty or inverted boxes. For example, x1=10 with x2=10 gives null, and so does a
        // zero width.
        if (width <= 0f || height <= 0f || x2 <= x1 || y2 <= y1) return null
        return Bounds(x1, y1, x2, y2, width, height)
    }

    private fun readFloat(map: Map<*, *>, key: String): Float? = toFloat(map[key])

    /**
     * NaN and infinite values are rejected. Strings are trimmed before parsing, so " 3.5 " reads
     * as 3.5.
     */
    private fun toFloat(value: Any?): Float? {
        return when (value) {
            is Number -> value.toFloat().takeIf { it.isFinite() }
            is String -> value.trim().toFloatOrNull()?.takeIf { it.isFinite() }
            else -> null
        }
    }
}
