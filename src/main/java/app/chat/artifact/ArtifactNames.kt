/*
 * Builds keys, labels and names for a render model by taking the first non-blank value from a
 * fixed priority list of its fields, returning null or an empty string when none is set.
 */
package app.chat.artifact

/*
 * Artifact 名称 / 配对 key 计算（纯函数）：
 *  - [pairKey]：artifactId > agentArtifactId
 *  - [composeKey]：fileName + "_" + fileType
 *  - [resolveLabel]：首个非空 URL
 *  - [displayName]：展示名（fileName > title > renderKey）
 *  - [shortName] / [baseName]：去掉扩展名的短名
 *  - [firstNonBlank]：vararg 优先级
 */

internal fun ChatV2ArtifactRenderModel.pairKey(): String? =
    firstNonBlank(artifactId, agentArtifactId)

/**
 * Joins fileName and fileType with an underscore, so deck and pptx give deck_pptx. A blank type
 * gives fileName alone, and a blank fileName gives null.
 */
private fun composeKey(m: ChatV2ArtifactRenderModel): String? {
    val base = m.fileName?.takeIf { it.isNotBlank() } ?: return null
    val type = m.fileType?.takeIf { it.isNotBlank() } ?: return base
    return "$base" + "_" + type
}

/**
 * Only the first urls entry with a non-blank url competes, and it ranks before previewUrl.
 */
internal fun ChatV2ArtifactRenderModel.resolveLabel(): String? =
    firstNonBlank(
        fileUrl, downloadUrl, zipUrl, pdfUrl,
        urls.firstNotNullOfOrNull { it.url.takeIf(String::isNotBlank) },
        previewUrl,
    )

/**
 * [displayName]：展示名。
 *
 * 返回 `fileName > title > renderKey` 优先级。
 */
internal fun ChatV2ArtifactRenderModel.displayName(): String =
    firstNonBlank(fileName, title, renderKey) ?: ""

/**
 * Prefers title over fileName, the reverse of displayName.
 */
internal fun ChatV2ArtifactRenderModel.shortName(): String =
    baseName(firstNonBlank(title, fileName, renderKey) ?: "")

/**
 * Cuts at the first dot, so report.final.pdf gives report; a leading dot, as in .env, keeps the
 * whole trimmed text.
 */
private fun baseName(displayName: String): String {
    val trimmed = displayName.trim()
    val dot = trimmed.indexOf('.')
    return if (dot > 0) trimmed.substring(0, dot) else trimmed
}

/**
 * Uses nodeKey only when no id, URL or file name is set, and returns an empty string if nodeKey is
 * blank too.
 */
internal fun ChatV2ArtifactRenderModel.buildNodeKey(nodeKey: String): String =
    firstNonBlank(
        artifactId, agentArtifactId, previewUrl,
        fileUrl, downloadUrl, composeKey(this), nodeKey,
    ) ?: ""

/** 第一个非空 string。 */
private fun firstNonBlank(vararg values: String?): String? =
    values.firstOrNull { !it.isNullOrBlank() }
