/*
 * Immutable result of parsing a knowledge-base link; a null folderId means the knowledge root.
 */
package chat.links

data class KnowledgePathLink(
    val folderId: String?,
) {
    override fun toString(): String = "ChatV2KnowledgePathLink(folderId=$folderId)"
}
