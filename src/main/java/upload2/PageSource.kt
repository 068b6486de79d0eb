package upload2

/** The page an upload starts from; value is sent as the request's page_source. */
enum class PageSource(val value: Int) {
    KNOWLEDGE_PAGE(1),
    PROJECT_PAGE(2),
}
