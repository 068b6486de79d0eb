package com.cybetor.core.models.resource

/**
 * Maps a raw file type such as [KnowledgeMaterialResult.fileType] into a
 * stable token.
 *
 * The raw value may differ in casing ("TXT", "txt"), carry a leading dot
 * (".txt") or use an alias ("mdx" instead of "md"). [normalize] trims,
 * lowercases, strips a leading dot, maps bare config file names to "txt"
 * and resolves known aliases.
 */
object PreviewFileTypeNormalizer {
    /**
     * Keys must be lowercase with no leading dot, because lookup uses the already normalized
     * value.
     */
    private val ALIASES = mapOf(
        "mdx" to "md",
        "markdown" to "md",
        "gen_html" to "html",
        "htm" to "html",
        "vue" to "html",
    )

    /**
     * Bare config file names (no extension) that are treated as plain text.
     */
    private val CONFIG_FILE_NAMES = setOf(
        "gitignore", "gitattributes", "env", "dockerignore",
        "editorconfig", "npmrc", "yarnrc", "babelrc", "eslintrc", "prettierrc",
    )

    fun normalize(rawFileType: String): String {
        val trimmed = rawFileType.trim().lowercase()
        if (trimmed.isEmpty()) return trimmed
        // Only one leading dot is removed, so "..txt" stays ".txt".
        val noLeadingDot = if (trimmed.startsWith('.')) trimmed.substring(1) else trimmed
        if (noLeadingDot in CONFIG_FILE_NAMES) return "txt"
        // Unknown types pass through lowercased, so " .PDF" becomes "pdf".
        return ALIASES[noLeadingDot] ?: noLeadingDot
    }
}
