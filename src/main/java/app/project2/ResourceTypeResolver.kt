/*
 * Classifies a product into an ArtifactFilterType from several raw type strings. resolveType
 * splits every input into lowercase tokens, then tests the categories in a fixed priority order
 * across all tokens: document, slide, sheet, image, video, audio, website. Only when none of these
 * match does it fall back to the first token's exact value, and otherwise it returns Other.
 */
package app.project2

import app.media.type.MediaTypeChecker
import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale

/**
 * 统一解析成品类型与允许的原始类型表。
 */
object ResourceTypeResolver {

    /**
     * 允许的原始类型表。
     */
    val allowedRawTypes = listOf(
        "gen_doc",
        "gen_doc_convert",
        "gen_doc_md",
        "gen_ppt",
        "gen_excel",
        "gen_poster",
        "png",
        "image/png",
        "image/jpeg",
        "jpg",
        "svg",
        "mp4",
        "gen_podcast",
        "mp3",
        "website",
        "html",
    )

    /**
     * 解析资源类型。
     *
     * Args:
     *   rawTypes: 多来源的原始类型集合。
     *
     * Returns:
     *   ArtifactFilterType: 解析结果。
     */
    fun resolveType(vararg rawTypes: String?): ArtifactFilterType {
        // Each input may hold several types joined by ',' or ';', and nulls and blank pieces are
        // dropped; resolveType(null, "PDF; mp4") gives the tokens ["pdf", "mp4"].
        val tokens = rawTypes
            .flatMap { raw ->
                (raw ?: "")
                    .split(',', ';')
                    .map { it.trim().lowercase(Locale.US) }
            }
            .filter { it.isNotEmpty() }
        val primaryTypeKey = tokens.firstOrNull().orEmpty()
        // Check order settles mixed input: with the tokens ["pdf", "mp4"] the document test
        // matches first, so the result is Document even though a video token is present.
        if (tokens.any { it in setOf("gen_doc", "gen_doc_convert", "gen_doc_md", "document", "doc", "docx", "pdf", "markdown", "md") }) return  ArtifactFilterType.Document
        if (tokens.any { it in setOf("gen_ppt", "presentation", "slides", "slide", "ppt", "pptx") || it.contains("powerpoint") }) return  ArtifactFilterType.Slide
        if (tokens.any { it in setOf("gen_excel", "sheet", "spreadsheet", "xls", "xlsx", "csv") }) return  ArtifactFilterType.Sheet
        if (tokens.any { isImageType(it) }) return  ArtifactFilterType.Image
        // MediaTypeChecker gets the original arguments rather than the split tokens; the next line
        // then tests each token for "video" or a ResourceFileType video type, and audio follows
        // the same pattern.
        if (MediaTypeChecker.isVideo(*rawTypes)) return  ArtifactFilterType.Video
        if (tokens.any { it == "video" || ResourceFileType.isVideo(it) }) return  ArtifactFilterType.Video
        if (MediaTypeChecker.isAudio(*rawTypes)) return  ArtifactFilterType.Audio
        if (tokens.any { it == "audio" || ResourceFileType.isAudio(it) }) return  ArtifactFilterType.Audio
        if (tokens.any { it in setOf("website", "html", "htm", "gen_html", "website_url", "website_search") }) return  ArtifactFilterType.Website
        // Keys such as gen_doc, gen_ppt, gen_excel, gen_poster, html and website are already
        // caught by the tests above. This branch therefore only decides first tokens that the
        // earlier tests did not recognize. Any unlisted key becomes Other, and so does a call with
        // no tokens.
        return when (primaryTypeKey) {
            "gen_doc", "gen_doc_md", "gen_doc_convert" -> ArtifactFilterType.Document
            "gen_ppt" -> ArtifactFilterType.Slide
            "gen_excel" -> ArtifactFilterType.Sheet
            "png", "jpg", "jpeg", "svg", "gen_poster", "image/png", "image/jpeg" -> ArtifactFilterType.Image
            "mp4" -> ArtifactFilterType.Video
            "gen_podcast", "mp3" -> ArtifactFilterType.Audio
            "html", "website" -> ArtifactFilterType.Website
            else -> ArtifactFilterType.Other
        }
    }
    /**
     * 判断是否为图片类型。
     *
     * Args:
     *   typeValue: 类型字符串。
     *
     * Returns:
     *   Boolean: true 表示图片类型。
     */
    private fun isImageType(typeValue: String): Boolean {
        if (typeValue == "image" || typeValue == "poster" || typeValue == "design" || typeValue == "gen_poster") return true
        if (typeValue.startsWith("image/")) return true
        if (ResourceFileType.isPic(typeValue)) return true

        // Drops any query or fragment and keeps the text after the last dot, so
        // "cover.png?v=2#top" is reduced to "png"; a value with no dot passes through whole.
        val extension = typeValue
            .substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('.')
        return ResourceFileType.isPic(extension)
    }
}
