/*
 * Shows a RecyclerView list of either single file rows or project group cards; setFiles and
 * setGroups each replace the whole list with items of one kind. The expanded-project ids and the
 * search query live in the adapter rather than in the list items, so DiffUtil never sees changes
 * to them, and their setters rebind rows through explicit notify calls. A group card asks
 * ProjectGroupMapper for its display state on each bind and rebuilds its child file rows from that
 * state. Both row kinds are bound through ProjectProductViewBinder with the click callbacks given
 * to the constructor.
 */
package app.project2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.common.ids.ResourceIds
import app.project.artifact.ProjectIdResources
import app.ui.binding2.ListItemBinding
import app.ui.binding2.SpacedItemBinding

/**
 * Adapter for project files and grouped file cards.
 */
class ProjectFileAdapter(
  private val onToggleGroup: (ProjectProductGroupUiModel) -> Unit,
  private val onViewMoreGroup: (ProjectProductGroupUiModel) -> Unit,
  private val onFileClick: (ProjectProductFileUiModel) -> Unit,
  private val onFileMoreClick: (View, ProjectProductFileUiModel) -> Unit
) : ListAdapter<ListItem, RecyclerView.ViewHolder>(DiffCallback) {
  private var expandedProjectIds: Set<String> = emptySet()
  private var searchQuery: String = ""

  fun updateExpandedProjects(
    ids: Set<String>,
    targetProjectId: String? = null
  ) {
    // The same set with no target is a no-op, but a target id forces its group to rebind even when
    // the set is unchanged.
    if (ids == expandedProjectIds && targetProjectId == null) return
    expandedProjectIds = ids
    val targetIndex =
      if (targetProjectId != null) {
        // Finds the first group row with that projectId, and -1 becomes null so an absent target
        // falls back to a full refresh; a target at position 3 rebinds only item 3.
        currentList.indexOfFirst { item -> item is ListItem.Group && item.group.projectId == targetProjectId }
          .let { index -> if (index == -1) null else index }
      } else {
        null
      }
    if (targetIndex != null) {
      notifyItemChanged(targetIndex)
    } else {
      notifyDataSetChanged()
    }
  }

  fun setSearchQuery(query: String) {
    // Because the query is trimmed, "  abc " after "abc" counts as unchanged and triggers no
    // refresh.
    val normalized = query.trim()
    if (searchQuery == normalized) return
    searchQuery = normalized
    // The query is passed into each bind and not stored in the items, so every row must rebind to
    // pick it up.
    notifyDataSetChanged()
  }

  fun setFiles(files: List<ProjectProductFileUiModel>) {
    submitList(files.map { ListItem.File(it) })
  }

  fun setGroups(groups: List<ProjectProductGroupUiModel>) {
    submitList(groups.map { ListItem.Group(it) })
  }

  override fun getItemViewType(position: Int): Int {
    // Each item maps to one of two view types, and onCreateViewHolder and the holder casts in
    // onBindViewHolder depend on this.
    return when (val item = getItem(position)) {
      is ListItem.Group -> VIEW_TYPE_GROUP
      is ListItem.File -> VIEW_TYPE_FILE
    }
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    when (val item = getItem(position)) {
      is ListItem.Group -> (holder as GroupViewHolder).bind(item.group, expandedProjectIds, searchQuery)
      is ListItem.File -> (holder as FileViewHolder).bind(item.file, searchQuery)
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    // Any view type other than VIEW_TYPE_FILE produces a group holder.
    return if (viewType == VIEW_TYPE_FILE) {
      val binding = ListItemBinding.inflate(inflater, parent, false)
      FileViewHolder(binding, onFileClick, onFileMoreClick)
    } else {
      val binding = SpacedItemBinding.inflate(inflater, parent, false)
      GroupViewHolder(binding, onToggleGroup, onViewMoreGroup, onFileClick, onFileMoreClick)
    }
  }

  class FileViewHolder(
    private val binding: ListItemBinding,
    private val onFileClick: (ProjectProductFileUiModel) -> Unit,
    private val onFileMoreClick: (View, ProjectProductFileUiModel) -> Unit
  ) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
      file: ProjectProductFileUiModel,
      searchQuery: String
    ) {
      // Standalone rows show the project source, while rows inside a group card pass false.
      ProjectProductViewBinder.bind(
        binding = binding,
        file = file,
        showProjectSource = true,
        searchQuery = searchQuery,
        itemClickCallback = onFileClick,
        menuCallback = onFileMoreClick
      )
    }
  }

  class GroupViewHolder(
    private val binding: SpacedItemBinding,
    private val onToggleGroup: (ProjectProductGroupUiModel) -> Unit,
    private val onViewMoreGroup: (ProjectProductGroupUiModel) -> Unit,
    private val onFileClick: (ProjectProductFileUiModel) -> Unit,
    private val onFileMoreClick: (View, ProjectProductFileUiModel) -> Unit
  ) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
      group: ProjectProductGroupUiModel,
      expandedProjectIds: Set<String>,
      searchQuery: String
    ) {
      // The display state, built from the group and the expanded set, decides which files are
      // listed, the toggle text and which controls are visible.
      val display = ProjectGroupMapper.buildGroupState(group, expandedProjectIds)

      binding.textTwo.text = group.title
      binding.textOne.text = group.date

      // A recycled card still holds the child rows from its last bind, and without this clear they
      // would pile up on each bind.
      binding.layoutTwo.removeAllViews()
      display.files.forEachIndexed { index, file ->
        val childBinding = ListItemBinding.inflate(LayoutInflater.from(binding.layoutTwo.context), binding.layoutTwo, false)
        ProjectProductViewBinder.bind(
          binding = childBinding,
          file = file,
          showProjectSource = false,
          searchQuery = searchQuery,
          itemClickCallback = onFileClick,
          menuCallback = onFileMoreClick
        )
        // The first child sits flush with the top, and each later child is spaced by the default
        // padding.
        childBinding.root.setTopMargin(
          if (index == 0) {
            // first
            0
          } else {
            binding.root.resources.getDimensionPixelSize(ProjectIdResources.defaultPadding)
          }
        )
        binding.layoutTwo.addView(childBinding.root)
      }

      // The whole controls row is hidden when the display state reports no controls.
      binding.layoutOne.visibility = if (display.showControls) View.VISIBLE else View.GONE

      binding.layoutFour.visibility =
        if (display.hasToggleText) {
          View.VISIBLE
        } else {
          View.GONE
        }
      binding.textThree.text =
        when (val toggleText = display.toggleText) {
          GroupExpansion.Expanded -> binding.root.context.getString(ResourceIds.textCollapse)
          is GroupExpansion.Collapsed -> binding.root.context.getString(ResourceIds.textExpand, toggleText.count)
          null -> ""
        }
      // The arrow icon is turned 180 degrees while the group is expanded.
      binding.imageOne.rotation = if (display.isExpanded) 180f else 0f
      binding.layoutFour.setOnClickListener {
        // The listener checks the display captured by this bind, so a tap on a hidden toggle does
        // nothing.
        if (display.hasToggleText) {
          onToggleGroup(group)
        }
      }

      binding.layoutFive.visibility =
        if (display.showViewMore) {
          View.VISIBLE
        } else {
          View.GONE
        }
      binding.spacer.visibility =
        if (display.hasToggleText && display.showViewMore) {
          View.VISIBLE
        } else {
          View.GONE
        }
      binding.layoutFive.setOnClickListener {
        if (display.showViewMore) {
          onViewMoreGroup(group)
        }
      }
    }

    private fun View.setTopMargin(topMargin: Int) {
      // If the current params carry no margins, they are wrapped in MarginLayoutParams, which
      // keeps the width and height, before topMargin is set.
      val params =
        (layoutParams as? ViewGroup.MarginLayoutParams)
          ?: ViewGroup.MarginLayoutParams(layoutParams)
      params.topMargin = topMargin
      layoutParams = params
    }
  }

  private object DiffCallback : DiffUtil.ItemCallback<ListItem>() {
    override fun areItemsTheSame(
      oldItem: ListItem,
      newItem: ListItem
    ): Boolean {
      return when {
        // Groups match by projectId and files by itemId, and a group and a file never count as the
        // same item.
        oldItem is ListItem.Group && newItem is ListItem.Group -> oldItem.group.projectId == newItem.group.projectId
        oldItem is ListItem.File && newItem is ListItem.File -> oldItem.file.itemId == newItem.file.itemId
        else -> false
      }
    }

    override fun areContentsTheSame(
      oldItem: ListItem,
      newItem: ListItem
    ): Boolean {
      // Compares with ListItem's equals, so a changed model rebinds a row whose id is unchanged.
      return oldItem == newItem
    }
  }

  private companion object {
    /**
     * These values only need to be distinct; the adapter uses them only to tell the two holder
     * kinds apart.
     */
    private const val VIEW_TYPE_FILE = 2
    private const val VIEW_TYPE_GROUP = 1
  }
}
