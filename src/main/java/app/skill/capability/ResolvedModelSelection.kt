/*
 * Result of model resolution, including which source supplied the model.
 */
package app.skill.capability

data class ResolvedModelSelection(
    val capability: MediaKind,
    val kind: MemorySelectionType,
    val model: Any?,
    val origin: SelectionOrigin,
    val defaultModelKey: String?,
)
