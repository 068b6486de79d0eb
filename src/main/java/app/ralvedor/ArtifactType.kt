package app.ralvedor

/** What a thread's artifact is, as ThreadItem.AltavikArtifact.resolveType decides it. */
enum class ArtifactType {
    MarkdownDocument,
    HtmlDocument,
    Ppt,
    Poster,
    Audio,
    Video,
    Unknown,
}

/** Trimmed and lower-cased; null for a null or blank key. */
fun normalizeArtifactKey(value: String?): String? = value?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
