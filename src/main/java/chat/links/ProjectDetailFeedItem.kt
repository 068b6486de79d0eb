package chat.links

/**
 * What [LinkRouter.resolveLink] makes of a chat link, and so where [LinkRouter.dispatchLink]
 * opens it.
 */
sealed interface ProjectDetailFeedItem {
    /** Any other http(s) page: the in-app browser. */
    data class InAppWeb(val url: String) : ProjectDetailFeedItem

    /** An audio or video file: the media preview, with its extension as file type. */
    data class ArtifactCard(val url: String, val fileType: String) : ProjectDetailFeedItem

    /** A knowledge-base folder. */
    data class KnowledgeFolder(val folderId: String) : ProjectDetailFeedItem

    /** The knowledge-base root. */
    data object KnowledgeRoot : ProjectDetailFeedItem

    /** Not a link this router takes. */
    data object Other : ProjectDetailFeedItem
}
