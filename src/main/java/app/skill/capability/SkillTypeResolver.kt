/*
 * Maps loose skill identifiers onto the canonical AgentType skill IDs. These identifiers can be
 * aliases, legacy numeric IDs, mixed-case text or padded text. From the canonical IDs it derives
 * media kind, recommended skills and option frames. Single-ID lookups, except isDesignOrVideo,
 * pass through normalizeKey and canonicalSkillId, and resolveSkillId keeps unrecognized input as
 * trimmed text instead of dropping it. resolveSkillType adds a priority order: a non-blank skill
 * field decides alone, otherwise l1ID, l2ID and title are tested category by category and the
 * first hit wins. The object holds only constant sets and configs, so calls need no particular
 * order.
 */
package app.skill.capability

import com.cybetor.core.models.chat.AgentType
import java.util.Locale

object SkillTypeResolver {

    // ── 技能 ID 集合 ──────────────────────────────────────────────────────────

    val PPT_SKILL_IDS = setOf("ppt", "pptx", "slide", "slides")

    /**
     * These alias sets feed only resolveSkillType, while canonicalSkillId repeats the same aliases
     * as literals, so an alias added in one place changes only that path; entries must stay
     * lowercase because they are compared with normalizeKey output.
     */
    val DOCUMENT_SKILL_IDS = setOf("writing", "document", "doc")

    val SHEET_SKILL_IDS = setOf("sheet", "excel")

    // 文生视频
    val VIDEO_SKILL_IDS = setOf("video", "videos", "video_agent", "ai_video")

    // 网页
    val WEBSITE_SKILL_IDS = setOf("website", "web_page", "web")

    // 视觉设计
    val IMAGE_SKILL_IDS = setOf("image", "poster", "design", "visual_design", "poster_old")

    // 播客
    val PODCAST_SKILL_IDS = setOf("podcast", "podcasts", "audio_podcast", "播客")

    // 视听输出（含 122）
    val VIDEO_AGENT_SKILL_IDS = setOf(
        AgentType.Video.skillId,
        AgentType.GeneralVideo.skillId,
        "122"
    )

    // 视觉输出（含 118）
    val IMAGE_AGENT_SKILL_IDS = setOf(
        AgentType.Image.skillId,
        AgentType.Poster.skillId,
        AgentType.Design.skillId,
        "118"
    )

    // ── 能力框架配置 ───────────────────────────────────────────────────────────

    val PPT_CAPABILITIES = SkillCapabilityFrameConfig(
        optionGroups = listOf(
            SkillCapabilityOptionGroup(
                key = "ppt_mode",
                defaultValue = "auto",
                options = listOf(
                    SkillCapabilityOption(value = "auto", isDefault = true),
                    SkillCapabilityOption(value = "creative"),
                    SkillCapabilityOption(value = "professional")
                )
            ),
            SkillCapabilityOptionGroup(
                key = "ppt_page_count",
                defaultValue = "unlimited",
                options = listOf(
                    SkillCapabilityOption(value = "unlimited", isDefault = true),
                    SkillCapabilityOption(value = "within_5"),
                    SkillCapabilityOption(value = "6_10"),
                    SkillCapabilityOption(value = "11_15"),
                    SkillCapabilityOption(value = "16_20"),
                    SkillCapabilityOption(value = "more_than_20")
                )
            )
        )
    )

    /**
     * As in the PPT frame, each group's defaultValue equals the value of its option flagged
     * isDefault, and option keys keep their empty default.
     */
    val VIDEO_CAPABILITIES = SkillCapabilityFrameConfig(
        optionGroups = listOf(
            SkillCapabilityOptionGroup(
                key = "video_ratio",
                defaultValue = "auto",
                options = listOf(
                    SkillCapabilityOption(value = "auto", isDefault = true),
                    SkillCapabilityOption(value = "16_9"),
                    SkillCapabilityOption(value = "9_16"),
                    SkillCapabilityOption(value = "1_1"),
                    SkillCapabilityOption(value = "4_3"),
                    SkillCapabilityOption(value = "3_4")
                )
            ),
            SkillCapabilityOptionGroup(
                key = "video_duration",
                defaultValue = "auto",
                options = listOf(
                    SkillCapabilityOption(value = "auto", isDefault = true),
                    SkillCapabilityOption(value = "1_5s"),
                    SkillCapabilityOption(value = "6_10s"),
                    SkillCapabilityOption(value = "11_15s"),
                    SkillCapabilityOption(value = "16_30s"),
                    SkillCapabilityOption(value = "30_60s")
                )
            )
        )
    )

    // ── 公开方法 ──────────────────────────────────────────────────────────────

    fun getCapabilities(skillId: String?): SkillCapabilityFrameConfig? {
        // Only the canonical PPT and Video IDs have frames; for example "slides" resolves to the
        // Ppt ID and yields PPT_CAPABILITIES, while unrecognized text comes back from
        // resolveSkillId as itself and falls to null.
        val canonical = resolveSkillId(skillId)
        return when (canonical) {
            AgentType.Ppt.skillId -> PPT_CAPABILITIES
            AgentType.Video.skillId -> VIDEO_CAPABILITIES
            else -> null
        }
    }

    /**
     * A null kind gives false.
     */
    fun isVisual(kind: MediaKind?): Boolean =
        kind == MediaKind.IMAGE || kind == MediaKind.VIDEO

    /**
     * The office set already contains the Image and WebPage IDs, so this adds only Video and
     * Podcast; resolveSkillId runs up to twice with the same result.
     */
    fun isMediaSkill(skillId: String?): Boolean =
        isOfficeSkill(skillId)
                || resolveSkillId(skillId) == AgentType.Video.skillId
                || resolveSkillId(skillId) == AgentType.Podcast.skillId

    fun isOfficeSkill(skillId: String?): Boolean {
        val cid = resolveSkillId(skillId)
        // Comparison happens after alias resolution, so inputs such as "excel" or "pptx" count,
        // and unrecognized text never matches.
        return cid == AgentType.Document.skillId
                || cid == AgentType.Ppt.skillId
                || cid == AgentType.Sheet.skillId
                || cid == AgentType.Image.skillId
                || cid == AgentType.WebPage.skillId
    }

    /**
     * 将技能 ID / 别名 / 老 ID 归一化为标准 skillId（对应 AgentType.skillId）
     * 返回 null 表示无法识别
     */
    fun canonicalSkillId(skillId: String?): String? {
        val key = normalizeKey(skillId)
        // Null, empty or whitespace-only input ends here as unrecognized.
        if (key.isEmpty()) return null

        // Branches are tested top to bottom and the first match wins; Poster and Design fold into
        // Image, GeneralVideo into Video.
        return when {
            key == AgentType.Poster.skillId
                    || key == AgentType.Design.skillId
                    || key == "118"
                    || key == "image"
                    || key == "poster"
                    || key == "design"
                    || key == "visual_design"
                    || key == "poster_old" -> AgentType.Image.skillId

            key == AgentType.GeneralVideo.skillId
                    || key == AgentType.Video.skillId
                    || key == "122"
                    || key == "video"
                    || key == "videos"
                    || key == "video_agent"
                    || key == "ai_video" -> AgentType.Video.skillId

            key == AgentType.WebPage.skillId
                    || key == "website"
                    || key == "web_page"
                    || key == "web" -> AgentType.WebPage.skillId

            key == AgentType.Ppt.skillId
                    || key == "ppt"
                    || key == "pptx"
                    || key == "slide"
                    || key == "slides" -> AgentType.Ppt.skillId

            key == AgentType.Document.skillId || key == "writing" || key == "document" || key == "doc" -> AgentType.Document.skillId

            key == AgentType.Sheet.skillId || key == "sheet" || key == "excel" -> AgentType.Sheet.skillId

            // Lowercasing leaves this non-Latin alias unchanged, so it matches as written.
            key == AgentType.Podcast.skillId
                    || key == "podcast"
                    || key == "podcasts"
                    || key == "audio_podcast"
                    || key == "播客" -> AgentType.Podcast.skillId

            else -> null
        }
    }

    /** 去空白后归一化；无法识别时返回去空白后的原值，空白返回 null */
    fun resolveSkillId(skillId: String?): String? {
        // Blank input gives null; text that canonicalSkillId rejects is returned trimmed with its
        // original case kept.
        val trimmed = skillId?.trim()?.ifBlank { null } ?: return null
        return canonicalSkillId(trimmed) ?: trimmed
    }

    /**
     * Locale.US keeps lowercasing independent of the device locale, which matters for letters such
     * as the Turkish dotted and dotless i.
     */
    fun normalizeKey(value: String?): String =
        (value ?: "").trim().lowercase(Locale.US)

    /**
     * 核心判断逻辑
     *
     * 优先级：
     *   1. skill 字段
     *   2. 依次按类别匹配 l1ID / l2ID / titile
     */
    fun resolveSkillType(
        l1ID: String?,
        l2ID: String?,
        skill: String? = null,
        titile: String? = null
    ): String? {

        // 1. skill 字段优先
        val fromSkill = skill?.trim()?.ifBlank { null }
        // For non-blank input resolveSkillId never returns null, so any non-blank skill ends the
        // method here, even unrecognized text such as "foo", and l1ID, l2ID and title are ignored.
        if (fromSkill != null) {
            resolveSkillId(fromSkill)?.let { return it }
        }

        // Null fields become empty strings and all three are lowercased before the set lookups.
        val l1 = normalizeKey(l1ID)
        val l2 = normalizeKey(l2ID)
        val title = normalizeKey(titile)

        // 2. PPT
        if (l1 == AgentType.Ppt.skillId
            || PPT_SKILL_IDS.contains(l1)
            || PPT_SKILL_IDS.contains(l2)
            || PPT_SKILL_IDS.contains(title)
        ) return AgentType.Ppt.skillId

        // 3. 文档
        if (l1 == AgentType.Document.skillId
            || DOCUMENT_SKILL_IDS.contains(l1)
            || DOCUMENT_SKILL_IDS.contains(l2)
            || DOCUMENT_SKILL_IDS.contains(title)
        ) return AgentType.Document.skillId

        // 4. 表格
        if (l1 == AgentType.Sheet.skillId
            || SHEET_SKILL_IDS.contains(l1)
            || SHEET_SKILL_IDS.contains(l2)
            || SHEET_SKILL_IDS.contains(title)
        ) return AgentType.Sheet.skillId

        // 5. 播客
        if (l1 == AgentType.Podcast.skillId
            || PODCAST_SKILL_IDS.contains(l1)
            || PODCAST_SKILL_IDS.contains(l2)
            || PODCAST_SKILL_IDS.contains(title)
        ) return AgentType.Podcast.skillId

        // 6. 文生视频
        if (VIDEO_AGENT_SKILL_IDS.contains(l1)
            || VIDEO_SKILL_IDS.contains(l2)
            || VIDEO_SKILL_IDS.contains(title)
        ) return AgentType.Video.skillId
        // Video is tested before web page and image, so fields that hit both the video and image
        // sets resolve to Video; PPT, document, sheet and podcast win over video in the same way.
        if (VIDEO_SKILL_IDS.contains(l1)) return AgentType.Video.skillId

        // 7. 网页
        if (l1 == AgentType.WebPage.skillId
            || WEBSITE_SKILL_IDS.contains(l1)
            || WEBSITE_SKILL_IDS.contains(l2)
            || WEBSITE_SKILL_IDS.contains(title)
        ) return AgentType.WebPage.skillId

        // 8. 视觉设计
        if (IMAGE_AGENT_SKILL_IDS.contains(l1)
            || IMAGE_SKILL_IDS.contains(l2)
            || IMAGE_SKILL_IDS.contains(title)
        ) return AgentType.Image.skillId
        // Image is the last category; l1 is tried against both the agent set holding "118" and the
        // plain alias set.
        if (IMAGE_SKILL_IDS.contains(l1)) return AgentType.Image.skillId

        // Reached when no field matched any category, including when every field is null or blank.
        return null
    }

    /** 将 resolveSkillType 的结果映射为媒体类型 */
    fun resolveMediaKind(
        l1ID: String?,
        l2ID: String?,
        skill: String?,
        titile: String?
    ): MediaKind? {
        // The skill-field priority carries over, so a skill naming PPT gives null here even if l2
        // names video.
        val type = resolveSkillType(l1ID, l2ID, skill, titile)
        return when (type) {
            // Only Image and Video map to a kind; document, sheet, podcast, web page and
            // unrecognized text give null.
            AgentType.Image.skillId -> MediaKind.IMAGE
            AgentType.Video.skillId -> MediaKind.VIDEO
            else -> null
        }
    }

    /**
     * 返回推荐技能 ID 列表
     */
    fun getRecommendedSkills(
        l1ID: String?,
        l2ID: String?,
        skill: String? = null,
        titile: String? = null
    ): List<String> {
        // The title is not normalized here; it only reaches resolveMediaKind.
        val l1 = normalizeKey(l1ID)
        val l2 = normalizeKey(l2ID)
        val sk = normalizeKey(skill)

        // 文生视频
        if (l1 == "122" || sk == "122" || l2 == "video_agent" || l2 == "ai_video") {
            // This legacy ID shortcut comes before the media-kind path; for example skill "122"
            // returns ["122"] without any other field being consulted.
            return listOf("122")
        }

        // 视觉类（图片/视频）
        val kind = resolveMediaKind(l1ID, l2ID, skill, titile)
        // For example skill "poster" resolves to the Image ID, then to IMAGE, and the
        // recommendation is the Design ID, not the Image ID.
        return when (kind) {
            MediaKind.IMAGE -> listOf(AgentType.Design.skillId)
            MediaKind.VIDEO -> listOf(AgentType.Video.skillId)
            else -> emptyList()
        }
    }

    /**
     * 判断是否包含视觉类技能（图片或视频）
     * 支持 skill/l1ID/l2ID/title 任意一个字段命中即可
     */
    fun hasMediaSkill(
        l1ID: String?,
        l2ID: String?,
        skill: String?,
        titile: String?
    ): Boolean {
        // There is no priority here: any of the four fields canonicalizing to Image or Video gives
        // true. With skill "writing" and l2 "poster", for example, this returns true, although
        // resolveSkillType would answer from "writing" alone.
        val candidates = listOf(skill, l1ID, l2ID, titile)
        return candidates.any { value ->
            val canonical = canonicalSkillId(value)
            canonical == AgentType.Image.skillId || canonical == AgentType.Video.skillId
        }
    }

    fun isDesignOrVideo(skill: String?): Boolean {
        // Only trimming is applied, with no lowercasing or alias lookup, so a match needs one of
        // these three exact, case-sensitive strings.
        val s = skill?.trim()
        return s == AgentType.Design.skillId || s == AgentType.Video.skillId || s == "122"
    }
}
