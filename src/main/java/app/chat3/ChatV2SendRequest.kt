/*
 * Holds a chat send payload: a required query plus optional settings that default to null or empty
 * lists.
 */
package app.chat3

data class ChatV2SendRequest(
    val query: String,
    val mode: Int? = null,
    val subOfficeId: String? = null,
    val objects: List<Any?> = emptyList(),
    val businessType: String? = null,
    val mcpTools: List<Any?> = emptyList(),
    val prodataFields: String? = null,
    val deepSearch: Int? = null,
    val llmName: String? = null,
    val llmNameForSkill: String? = null,
    val mySkills: List<Any?>? = null,
    val extra: Map<String, Any?>? = null,
    val cardId: String? = null
) {
    /**
     * True when query has non-whitespace text or any object is attached; e.g. query "  " with no
     * objects gives false.
     */
    fun hasContent(): Boolean = query.trim().isNotEmpty() || objects.isNotEmpty()
}
