/*
 * Stored model choice; the all-default value means nothing is remembered.
 */
package app.skill.capability

data class RememberedModelSelection(
    val kind: MemorySelectionType = MemorySelectionType.UNSET,
    val modelKey: String? = null,
    val modelName: String? = null,
    val updatedAtMs: Long = 0L,
)
