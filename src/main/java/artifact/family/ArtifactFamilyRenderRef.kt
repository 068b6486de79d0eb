/*
 * Holds the identifiers, file metadata, URLs and flags used to render one artifact, with every
 * field optional through empty-string, empty-list or null defaults. Two getters are recomputed on
 * each read: one turns the nullable version into text, the other picks a kind string.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactPodcastInfo

/**
 * Equality, hashing and copy cover the constructor fields only. For resolvedKind, businessType "
 * ", serverKind "" and viewType "pdf" give "pdf", because ifBlank also treats whitespace-only text
 * as blank.
 */
data class ArtifactFamilyRenderRef(
    val artifactId: String = "",
    val agentArtifactId: String = "",
    val versionId: String = "",
    val websiteId: String = "",
    val editFileId: String = "",
    val artifactOutputId: String = "",
    /** 数字版本号 */
    val numericVersion: Int? = null,
    /** 文档制品 card_type */
    val cardType: String = "",
    /** 文件类型 */
    val fileType: String = "",
    /** mime 类型 */
    val mimeType: String = "",
    val businessType: String = "",
    val serverKind: String = "",
    val viewType: String = "",
    val title: String = "",
    val fileName: String = "",
    val urls: List<String> = emptyList(),

    val fileUrl: String = "",
    val pageUrls: List<String> = emptyList(),

    val previewUrl: String = "",
    val pdfUrl: String = "",
    val zipUrl: String = "",
    val downloadUrl: String = "",
    val pptStyle: String = "",
    val renderMode: String = "",
    val isNanoPpt: Boolean? = null,

    val sizeBytes: Long? = null,

    val durationSeconds: Double? = null,
    val pageCount: Int? = null,

    val outlineId: String = "",

    val usedNanoBanana: Boolean = false,
    val softInterceptHit: Boolean? = null,

    /** 收藏状态 */
    val isFavorite: Boolean? = null,
    /** Podcast 信息 */
    val podcastInfo: ArtifactPodcastInfo? = null,
) {
    /** numericVersion 的文本形式：非 null 用之，否则空 */
    val numericVersionText: String
        get() = numericVersion?.toString() ?: ""

    /** 优先 businessType，为空白时回落 serverKind，再回落 viewType */
    val resolvedKind: String
        get() = businessType.ifBlank { serverKind }.ifBlank { viewType }
}
