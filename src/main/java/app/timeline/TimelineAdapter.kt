/*
 * Base list adapter that drives timeline rows through a renderer registry. Each item's kind picks
 * a renderer, whose view type is used for holder creation and whose bind function fills the
 * holder. Lists go through submitTimelineList, which checks that every item has a renderer before
 * handing the list to the async differ. Stable ids come from a hash of each item's id, and
 * subclasses supply the registry and may override creation or binding.
 */
package app.timeline

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.Executor

abstract class TimelineAdapter(
    diffCallback: DiffUtil.ItemCallback<MessageHolder>,
    executor: Executor? = null,
    protected val renderContext: ProjectDetailTimelineRenderContext
) : ListAdapter<MessageHolder, RecyclerView.ViewHolder>(buildConfig(diffCallback, executor)) {
    init {
        setHasStableIds(true)
    }

    protected abstract val renderers: TimelineRendererRegistry

    protected fun bindTimelineViewHolder(
        holder: RecyclerView.ViewHolder,
        item: MessageHolder,
        payloads: List<Any> = emptyList()
    ) {
        renderTimelineItem(holder, item, payloads)
    }

    protected fun requireRenderers(items: List<MessageHolder>) {
        val missingKind = renderers.findMissingKind(items)
        // Throws IllegalStateException naming the protocol family and the missing kind before the
        // list reaches the differ, so a missing renderer shows up at submission rather than during
        // layout.
        check(missingKind == null) {
            "Missing ${renderContext.protocolFamily} timeline renderer for kind=$missingKind"
        }
    }

    protected fun submitTimelineList(
        items: List<MessageHolder>,
        afterSubmit: (() -> Unit)? = null
    ) {
        requireRenderers(items)
        if (afterSubmit == null) {
            submitList(items)
        } else {
            submitList(items) {
                afterSubmit.invoke()
            }
        }
    }

    /**
     * Stable ids need this hash to differ between items, because RecyclerView uses the ids to
     * match rows across updates.
     */
    final override fun getItemId(position: Int): Long {
        return getItem(position).id.hashString()
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTimelineViewHolder(parent, viewType)
    }

    final override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return renderers.getRenderer(item.itemType).viewType
    }

    protected open fun createTimelineViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return renderers.createViewHolder(parent, viewType)
    }

    protected open fun renderTimelineItem(
        holder: RecyclerView.ViewHolder,
        item: MessageHolder,
        payloads: List<Any>
    ) {
        renderers.bind(holder, item, payloads)
    }

    companion object {
        fun buildConfig(
            diffCallback: DiffUtil.ItemCallback<MessageHolder>,
            executor: Executor?
        ): AsyncDifferConfig<MessageHolder> {
            val builder = AsyncDifferConfig.Builder(diffCallback)
            // With an executor, diffing runs on it and results are posted to the main looper.
            // Without one, the library's default executors are kept.
            if (executor != null) {
                val mainHandler = Handler(Looper.getMainLooper())
                builder.setMainThreadExecutor { command -> mainHandler.post(command) }
                builder.setBackgroundThreadExecutor(executor)
            }
            return builder.build()
        }
    }
}
