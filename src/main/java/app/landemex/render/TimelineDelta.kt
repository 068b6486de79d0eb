/*
 * Describes how the timeline rows changed between two builds, as classified by
 * TimelineDeltaCalculator: no change, appended or prepended rows, changed payloads, one row's
 * height, or a non-renderable change.
 */
package app.landemex.render

sealed interface TimelineDelta {
    data object NoChange : TimelineDelta

    data class AppendRows(
        val ids: List<String>,
    ) : TimelineDelta

    data class PrependRows(
        val count: Int,
    ) : TimelineDelta

    data class RenderablePayloadChanged(
        val ids: List<String>,
        val affectsHeight: Boolean,
        val batchSeq: Long,
    ) : TimelineDelta

    data class LocalHeightChanged(
        val id: String,
    ) : TimelineDelta

    data object NonRenderableDelta : TimelineDelta
}
