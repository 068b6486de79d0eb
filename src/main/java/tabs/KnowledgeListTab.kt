package tabs

/**
 * The tabs of the knowledge base's root list: each names its title, the name the tracker reports
 * and the file type the list asks the server for (empty for every type).
 */
enum class KnowledgeListTab(val titleRes: Int, val tabName: String, private val fileType: String) {
    ALL(R.string.knowledge_tab_all, "all", ""),
    DOCUMENT(R.string.knowledge_tab_document, "document", "document"),
    IMAGE(R.string.knowledge_tab_image, "image", "image"),
    LINK(R.string.knowledge_tab_link, "link", "link"),
    ;

    /** The file_type filter of the resource list request. */
    fun status(): String = fileType
}
