package app.timeline

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * The project detail timeline list: one row per [ProjectDetailItem], its view type taken from
 * [TimelineRendererCatalog]. A tap on a row goes to [events] as a [UiEvent]; rows with no action
 * take no taps. [sessionIdProvider] is read when needed, so it always gives the current session.
 */
class ProjectDetailTimelineAdapter(
    private val events: Callback,
    private val sessionIdProvider: () -> String,
) : ListAdapter<ProjectDetailItem, RecyclerView.ViewHolder>(DIFF) {

    private val renderers = TimelineRendererCatalog.createRegistry(::createViewHolderForType, ::bindViewHolderForKind)

    init {
        // Ids come from the rows' stable ids, so a row keeps its holder across submits.
        setHasStableIds(true)
    }

    fun submit(rows: List<ProjectDetailItem>) {
        submitList(rows)
    }

    override fun getItemId(position: Int): Long = getItem(position).id.hashString()

    override fun getItemViewType(position: Int): Int = renderers.getRenderer(getItem(position).itemType).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        renderers.createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        renderers.bind(holder, getItem(position), emptyList())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        renderers.bind(holder, getItem(position), payloads)
    }

    fun createViewHolderForType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(parent.context)
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding / 2, padding, padding / 2)
        text.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        return RowViewHolder(text)
    }

    fun bindViewHolderForKind(holder: RecyclerView.ViewHolder, row: MessageHolder, payloads: List<Any>) {
        val item = row as ProjectDetailItem
        val view = (holder as RowViewHolder).text
        view.text = rowText(item, view)
        val event = tapEvent(item)
        if (event == null) {
            view.setOnClickListener(null)
            view.isClickable = false
        } else {
            view.setOnClickListener { events.invoke2(event) }
        }
    }

    private fun rowText(item: ProjectDetailItem, view: View): String = when (item) {
        is ProjectDetailItem.ProjectHeader -> item.title
        is ProjectDetailItem.UserMessage -> item.text
        is ProjectDetailItem.Answer -> item.markdown
        is ProjectDetailItem.UseTool -> listOf(item.actionText, item.detailText).filter(String::isNotBlank).joinToString(" ")
        // A collapsed detail shows its first line only; expanding adds the second.
        is ProjectDetailItem.Detail -> listOfNotNull(item.primaryText, item.secondaryText?.takeIf { item.expanded })
            .joinToString("\n")
        is ProjectDetailItem.Artifact -> item.title ?: item.path.orEmpty()
        is ProjectDetailItem.ArtifactOutline -> item.model.title ?: item.model.fileName.orEmpty()
        is ProjectDetailItem.ArtifactSkill -> item.model.title ?: item.model.fileName.orEmpty()
        is ProjectDetailItem.ArtifactPoster -> item.title ?: item.path.orEmpty()
        is ProjectDetailItem.ErrorStatus -> item.message.orEmpty()
        is ProjectDetailItem.MigrationNotice -> when (val message = item.message) {
            is TimelineText.Resource -> view.context.getString(message.resId)
            is TimelineText.Text -> message.value
        }
        is ProjectDetailItem.ActionArea -> item.copyText.orEmpty()
        else -> ""
    }

    private fun tapEvent(item: ProjectDetailItem): UiEvent? = when (item) {
        is ProjectDetailItem.Artifact,
        is ProjectDetailItem.ArtifactOutline,
        is ProjectDetailItem.ArtifactSkill,
        -> UiEvent.OpenArtifact(item.id)
        is ProjectDetailItem.ArtifactPoster -> UiEvent.OpenMultiImageDetail(item.id, "detail")
        is ProjectDetailItem.UseTool -> UiEvent.OpenToolDetail(item.questionId, item.requestId, item.nodeKey)
        is ProjectDetailItem.Detail -> UiEvent.ToggleExpansion(item.id)
        is ProjectDetailItem.EmailDraft -> UiEvent.OpenEmailDraft(item.id, item.turnId)
        else -> null
    }

    class RowViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ProjectDetailItem>() {
            override fun areItemsTheSame(oldItem: ProjectDetailItem, newItem: ProjectDetailItem): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ProjectDetailItem, newItem: ProjectDetailItem): Boolean =
                !newItem.differsFrom(oldItem)
        }
    }
}
