package app.knowledge4

/** The page that hands files to the knowledge service; from the preview page the chat replaces it. */
enum class KnowledgeFromPage {
    PREVIEW,
}
