/*
 * Chooses the starting model for a media capability from an untyped list, comparing models only by
 * the trimmed, non-blank key the caller's modelKey function returns. It reads the remembered
 * selection but never writes one, and the returned origin records which source won.
 */
package app.skill.capability

object ModelSelectionResolver {
    // Precedence: remembered auto choice, route override, draft restore,
    // remembered custom model, then the default key or the first model.
    fun resolveSelection(
        capability: MediaKind,
        models: List<Any?>,
        modelKey: (Any?) -> String?,
        defaultModelKey: String?,
        routeModel: Any?,
        draftModel: Any?,
        memory: RememberedModelSelection,
    ): ResolvedModelSelection {
        // An explicit auto choice wins outright and returns no model, even when route or draft
        // models are supplied.
        if (memory.kind == MemorySelectionType.AUTO_EXPLICIT) {
            return ResolvedModelSelection(
                capability = capability,
                kind = MemorySelectionType.AUTO_EXPLICIT,
                model = null,
                origin = SelectionOrigin.MEMORY,
                defaultModelKey = defaultModelKey,
            )
        }

        // A route or draft model counts only if a list item has the same key; a model missing from
        // the list falls through to the next source.
        findMatchingModel(
            explicitModel = routeModel,
            models = models,
            modelKey = modelKey,
        )?.let { routeMatch ->
            return ResolvedModelSelection(
                capability = capability,
                kind = MemorySelectionType.CUSTOM_EXPLICIT,
                model = routeMatch,
                origin = SelectionOrigin.ROUTE_OVERRIDE,
                defaultModelKey = defaultModelKey,
            )
        }

        findMatchingModel(
            explicitModel = draftModel,
            models = models,
            modelKey = modelKey,
        )?.let { draftMatch ->
            return ResolvedModelSelection(
                capability = capability,
                kind = MemorySelectionType.CUSTOM_EXPLICIT,
                model = draftMatch,
                origin = SelectionOrigin.DRAFT_RESTORE,
                defaultModelKey = defaultModelKey,
            )
        }

        // Example: remembered key ' gpt ' matches an item whose key is 'gpt'; a null remembered
        // key would match the first item whose key is null or blank.
        if (memory.kind == MemorySelectionType.CUSTOM_EXPLICIT) {
            models.firstOrNull { item ->
                modelKey(item)?.trimToNull() == memory.modelKey?.trimToNull()
            }?.let { memoryModel ->
                return ResolvedModelSelection(
                    capability = capability,
                    kind = MemorySelectionType.CUSTOM_EXPLICIT,
                    model = memoryModel,
                    origin = SelectionOrigin.MEMORY,
                    defaultModelKey = defaultModelKey,
                )
            }
        }

        // Falls back to the first element when no key matches, so UNSET arises only for an empty
        // list or a null first element.
        val defaultMatch = models.firstOrNull { item ->
            modelKey(item)?.trimToNull() == defaultModelKey?.trimToNull()
        } ?: models.firstOrNull()

        return ResolvedModelSelection(
            capability = capability,
            kind = if (defaultMatch == null) MemorySelectionType.UNSET else MemorySelectionType.CUSTOM_EXPLICIT,
            model = defaultMatch,
            origin = if (defaultMatch == null) SelectionOrigin.UNSET else SelectionOrigin.DEFAULT_APPLIED,
            defaultModelKey = defaultModelKey,
        )
    }

    private fun findMatchingModel(
        explicitModel: Any?,
        models: List<Any?>,
        modelKey: (Any?) -> String?,
    ): Any? {
        // Unlike the memory and default lookups, a null or blank explicit key returns null here,
        // so an absent route or draft never matches a keyless item.
        val targetKey = explicitModel?.let(modelKey)?.trimToNull() ?: return null
        return models.firstOrNull { item -> modelKey(item)?.trimToNull() == targetKey }
    }

    /**
     * Whitespace-only strings collapse to null so they compare equal to a missing key.
     */
    private fun String?.trimToNull(): String? = this?.trim()?.takeIf { it.isNotBlank() }
}
