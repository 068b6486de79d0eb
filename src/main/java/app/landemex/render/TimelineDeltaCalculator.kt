/*
 * Compares two row lists by id and content to classify the change as a TimelineDelta. When the id
 * order is identical, the result is either a payload change or no change. Otherwise migration
 * notices are set aside to detect pure prepends or appends, and any other change falls back to a
 * payload change flagged as affecting height.
 */
package app.landemex.render

import app.timeline.ProjectDetailItem

internal object TimelineDeltaCalculator {
    fun computeDelta(
        previous: List<ProjectDetailItem>,
        current: List<ProjectDetailItem>,
        batchSeq: Long = 0L,
        hasNonRenderable: Boolean = false,
    ): TimelineDelta {
        val previousIds = previous.map { it.id }
        val currentIds = current.map { it.id }
        // Same row order: only payloads may have changed.
        if (previousIds == currentIds) {
            // Uses row equality to find changed rows, and affectsHeight is true if differsFrom
            // holds for any changed index.
            val changedIndexes = previous.indices.filter { index -> previous[index] != current[index] }
            if (changedIndexes.isNotEmpty()) {
                val changedIds = changedIndexes.map { index -> current[index].id }
                val affectsHeight = changedIndexes.any { index ->
                    current[index].differsFrom(previous[index])
                }
                return TimelineDelta.RenderablePayloadChanged(changedIds, affectsHeight, batchSeq)
            }
            // hasNonRenderable is consulted only when no row changed.
            return if (hasNonRenderable) TimelineDelta.NonRenderableDelta else TimelineDelta.NoChange
        }
        val previousRenderable = previous.filterNot { it is ProjectDetailItem.MigrationNotice }.map { it.id }
        val currentRenderable = current.filterNot { it is ProjectDetailItem.MigrationNotice }.map { it.id }
        if (previousRenderable.isNotEmpty() &&
            currentRenderable.size > previousRenderable.size &&
            currentRenderable.takeLast(previousRenderable.size) == previousRenderable
        ) {
            // The count uses full list sizes, so migration notices are counted too. For example, 3
            // rows growing to 5 with the old 3 at the end gives a count of 2.
            return TimelineDelta.PrependRows(current.size - previous.size)
        }
        if (currentRenderable.size > previousRenderable.size &&
            currentRenderable.take(previousRenderable.size) == previousRenderable
        ) {
            // Prepend is checked first. With an empty previous list, any growth counts as
            // appending all renderable ids.
            return TimelineDelta.AppendRows(currentRenderable.drop(previousRenderable.size))
        }
        // This fallback lists only ids that were absent before, so a pure reorder or removal gives
        // an empty id list with affectsHeight true.
        val newIds = current.filter { it.id !in previousIds }.map { it.id }
        return TimelineDelta.RenderablePayloadChanged(newIds, true, batchSeq)
    }
}
