package app.ralvedor

/** The messages of an email search tool result, in result order; a non-object entry is null. */
data class EmailSearchResult(
    val messages: List<LandeMexMcpEmailMessageFacts?>,
)
