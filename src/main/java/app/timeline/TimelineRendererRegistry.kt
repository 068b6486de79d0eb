/*
 * Maps timeline message kinds to renderer entries, and dispatches view-holder creation and binding
 * to them. The constructor indexes the entries both by kind and by view type, and rejects
 * duplicates in either. Adapter calls route through createViewHolder by view type and through bind
 * by the row's itemType. The plus operator layers one registry over another.
 */
package app.timeline

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TimelineRendererRegistry(renderers: Collection<TimelineEntry>) {
    /**
     * toList copies the input, so later changes to the passed collection do not alter this
     * registry.
     */
    val renderers: List<TimelineEntry> = renderers.toList()

    private val renderersByKind: Map<ChatMessageType, TimelineEntry> =
        renderers.associateBy { it.kind }

    private val renderersByViewType: Map<Int, TimelineEntry> =
        renderers.associateBy { it.viewType }

    init {
        // associateBy keeps only the last entry per key, so a map smaller than the input means two
        // entries share a kind.
        require(renderersByKind.size == renderers.size) { "Duplicate timeline renderer kind" }
        require(renderersByViewType.size == renderers.size) { "Duplicate timeline renderer viewType" }
    }

    val kinds: Set<ChatMessageType> = renderersByKind.keys

    fun getRenderer(kind: ChatMessageType): TimelineEntry =
        renderersByKind[kind] ?: error("Missing timeline renderer for kind=$kind")

    /**
     * An unregistered view type throws IllegalStateException instead of returning a fallback
     * holder.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        renderersByViewType[viewType]?.viewHolderFactory?.invoke(parent)
            ?: error("Missing timeline renderer for viewType=$viewType")

    fun bind(
        holder: RecyclerView.ViewHolder,
        row: MessageHolder,
        payloads: List<Any>,
    ) {
        // The row's itemType selects the renderer; a kind with no renderer throws from
        // getRenderer.
        getRenderer(row.itemType).binder(holder, row, payloads)
    }

    // First row kind that has no registered renderer, or null when all are covered.
    fun findMissingKind(rows: List<MessageHolder>): ChatMessageType? =
        rows.firstNotNullOfOrNull { row ->
            row.itemType.takeIf { it !in kinds }
        }

    // Renderers of [other] replace this registry's renderers of the same kind.
    operator fun plus(other: TimelineRendererRegistry?): TimelineRendererRegistry {
        // Example: if this registry holds Answer and Detail and other holds Detail, the result
        // keeps this Answer plus other's Detail. View types are not filtered, so an override that
        // reuses a kept entry's view type fails the constructor check.
        if (other == null) return this
        val filtered = renderers.filterNot { it.kind in other.kinds }
        return TimelineRendererRegistry(filtered + other.renderers)
    }

    companion object {
        fun create(
            specs: Collection<Pair<ChatMessageType, Int>>,
            factory: (ViewGroup, Int) -> RecyclerView.ViewHolder,
            binder: (RecyclerView.ViewHolder, MessageHolder, List<Any>) -> Unit,
        ): TimelineRendererRegistry = TimelineRendererRegistry(
            specs.map { (kind, viewType) ->
                TimelineEntry(
                    kind = kind,
                    viewType = viewType,
                    viewHolderFactory = { parent -> factory(parent, viewType) },
                    binder = binder,
                )
            },
        )
    }
}
