/*
 * Drives a folder-screen header in two modes by reconfiguring a fixed set of child views that are
 * found once under the given root view. bind shows the browsing header: a back button, the folder
 * title, a tappable cloud-space path tinted by its usage percentage, and an add button.
 * bindSelection reuses the same back and add containers as a cancel button and a select-all
 * toggle, with a selected-count title. Each method rewrites sizes, paddings, backgrounds, tints,
 * visibility, text and click listeners on the shared views, undoing what the other mode set.
 * Because of this, the two can be called in either order on the same header.
 */
package ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cybetor.core.models.resource.ResourceType
import com.altavik.feature.knowledge.ui.KnowledgeViewModel
import app.common.ids.ResourceIds
import theme.ColorRes
import app.tracking3.DimenResources
import app.tracking3.DrawableResources
import app.tracking3.IdResources
import app.tracking3.StringResources

/**
 * Holds only view references and the layout's original back description; callers supply all data
 * and callbacks on every call.
 */
class FolderHeaderBinder(rootView: View) {
    /**
     * requireViewById throws if rootView has no descendant with the id, so construction fails at
     * once when the layout lacks any of these views.
     */
    private val backContainer: LinearLayout = rootView.requireViewById<LinearLayout>(IdResources.backContainer)
    private val backIcon: ImageView = rootView.requireViewById<ImageView>(IdResources.backIcon)
    // The layout's own description for the back button, restored when browsing resumes.
    private val backIconDescription: CharSequence? = backIcon.contentDescription
    private val subtitle: TextView = rootView.requireViewById<TextView>(IdResources.subtitle)
    private val title: TextView = rootView.requireViewById<TextView>(IdResources.title)
    private val cloudSpaceContainer: LinearLayout = rootView.requireViewById<LinearLayout>(IdResources.cloudSpaceContainer)
    private val cloudSpaceIcon: ImageView = rootView.requireViewById<ImageView>(IdResources.cloudSpaceIcon)
    private val cloudSpaceName: TextView = rootView.requireViewById<TextView>(IdResources.cloudSpaceName)
    private val addContainer: LinearLayout = rootView.requireViewById<LinearLayout>(IdResources.addContainer)
    private val selectAllText: TextView = rootView.requireViewById<TextView>(IdResources.selectAllText)
    private val actionIcon: ImageView = rootView.requireViewById<ImageView>(IdResources.actionIcon)

    /**
     * Switches the header to browsing mode. Leaving selection mode needs this full call, because
     * it is what resets the back and add containers and the tints that bindSelection changed.
     */
    fun bind(
        folder: KnowledgeViewModel.CurrentFolder,
        cloudSpace: KnowledgeViewModel.CloudSpaceState,
        onBack: () -> Unit,
        onAdd: (View) -> Unit,
        onCloudSpaceClick: () -> Unit
    ) {
        // Every view here comes from the same root, so the title's context serves for all resource
        // lookups.
        val context = title.context

        // Reassigning the edited params through the setter, instead of only mutating them in
        // place, makes the view request a new layout pass.
        backContainer.layoutParams = backContainer.layoutParams.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        backContainer.gravity = Gravity.CENTER_VERTICAL
        // Clears the background that bindSelection applies to this container.
        backContainer.background = null
        backContainer.setPadding(
            context.resources.getDimensionPixelSize(DimenResources.headerButtonPadding), 0,
            context.resources.getDimensionPixelSize(DimenResources.headerButtonPadding), 0
        )
        backIcon.visibility = View.VISIBLE
        backIcon.layoutParams = backIcon.layoutParams.apply {
            width = context.resources.getDimensionPixelSize(DimenResources.headerIconSize)
            height = context.resources.getDimensionPixelSize(DimenResources.headerIconSize)
        }
        backIcon.setBackgroundResource(DrawableResources.backIconBackground)
        backIcon.setPadding(
            context.resources.getDimensionPixelSize(DimenResources.headerIconPadding),
            context.resources.getDimensionPixelSize(DimenResources.headerIconPadding),
            context.resources.getDimensionPixelSize(DimenResources.headerIconPadding),
            context.resources.getDimensionPixelSize(DimenResources.headerIconPadding)
        )
        backIcon.setImageResource(DrawableResources.backIcon)
        // Restores the captured description and drops the tint that bindSelection puts on the
        // cancel icon; without this the back arrow would keep the selection colour.
        backIcon.contentDescription = backIconDescription
        backIcon.clearColorFilter()
        subtitle.visibility = View.GONE
        subtitle.setPadding(
            context.resources.getDimensionPixelSize(DimenResources.subtitlePadding), 0,
            context.resources.getDimensionPixelSize(DimenResources.subtitlePadding), 0
        )
        // setOnClickListener replaces any earlier listener, so only the callbacks from the latest
        // bind or bindSelection call fire.
        backContainer.setOnClickListener { onBack() }

        // An empty name falls back to the untitled label, e.g. "" shows the untitled string while
        // "Docs" shows "Docs"; a name of only spaces is not empty and is shown as is.
        title.text = when (folder) {
            KnowledgeViewModel.CurrentFolder.RootFolder -> context.getString(ResourceIds.rootFolderName)
            is KnowledgeViewModel.CurrentFolder.HeaderItem -> folder.name.ifEmpty { context.getString(ResourceIds.untitledFolderName) }
        }
        title.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        title.setTextColor(ContextCompat.getColor(context, ColorRes.folderTitleText))
        // Shown again here because bindSelection hides it.
        cloudSpaceContainer.visibility = View.VISIBLE
        cloudSpaceContainer.setOnClickListener { onCloudSpaceClick() }

        // Only the exact sequence space-slash-space is collapsed, e.g. "Team / Shared / Docs"
        // becomes "Team/Shared/Docs", while "Team/ Shared" is left unchanged.
        cloudSpaceName.text = cloudSpace.path.replace(" / ", "/")
        // One resolved colour tints both the path text and the icon, so within this call they
        // match.
        val color = ContextCompat.getColor(context, usageColor(cloudSpace))
        cloudSpaceName.setTextColor(color)
        cloudSpaceIcon.setImageResource(DrawableResources.cloudSpaceIcon)
        cloudSpaceIcon.setColorFilter(color)

        addContainer.layoutParams = addContainer.layoutParams.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        addContainer.gravity = Gravity.CENTER_VERTICAL
        addContainer.background = null
        addContainer.setPadding(
            context.resources.getDimensionPixelSize(DimenResources.headerButtonPadding), 0,
            context.resources.getDimensionPixelSize(DimenResources.headerButtonPadding), 0
        )
        // Hidden in browsing mode; bindSelection shows it with the select-all label and its own
        // padding.
        selectAllText.visibility = View.GONE
        selectAllText.setPadding(0, 0, context.resources.getDimensionPixelSize(DimenResources.actionTextPaddingEnd), 0)
        actionIcon.visibility = View.VISIBLE
        actionIcon.layoutParams = actionIcon.layoutParams.apply {
            width = context.resources.getDimensionPixelSize(DimenResources.headerIconSize)
            height = context.resources.getDimensionPixelSize(DimenResources.headerIconSize)
        }
        actionIcon.setBackgroundResource(DrawableResources.actionIconBackground)
        actionIcon.setPadding(
            context.resources.getDimensionPixelSize(DimenResources.headerIconPadding),
            context.resources.getDimensionPixelSize(DimenResources.headerIconPadding),
            context.resources.getDimensionPixelSize(DimenResources.headerIconPadding),
            context.resources.getDimensionPixelSize(DimenResources.headerIconPadding)
        )
        // Switches the action icon from the select-all state images back to the add icon.
        actionIcon.setImageResource(DrawableResources.addIcon)
        actionIcon.contentDescription = context.getString(StringResources.addContentDescription)
        // The container itself is passed to onAdd, so the caller receives the view that was
        // tapped.
        addContainer.setOnClickListener { onAdd(addContainer) }
    }

    /**
     * Switches the header to selection mode. Only the keys and size of selected are read; its
     * values are ignored.
     */
    fun bindSelection(
        selected: Map<String, *>,
        type: ResourceType?,
        visibleIds: Set<String>,
        onCancel: () -> Unit,
        onToggleAll: () -> Unit
    ) {
        val context = title.context

        // Fixed width and height turn the back container into a square button, replacing the
        // wrap-content and match-parent sizing that bind uses.
        backContainer.layoutParams = backContainer.layoutParams.apply {
            width = context.resources.getDimensionPixelSize(DimenResources.selectionButtonSize)
            height = context.resources.getDimensionPixelSize(DimenResources.selectionButtonSize)
        }
        backContainer.gravity = Gravity.CENTER
        backContainer.setBackgroundResource(DrawableResources.selectionButtonBackground)
        backContainer.setPadding(0, 0, 0, 0)
        backIcon.visibility = View.VISIBLE
        backIcon.layoutParams = backIcon.layoutParams.apply {
            width = context.resources.getDimensionPixelSize(DimenResources.selectionBackIconSize)
            height = context.resources.getDimensionPixelSize(DimenResources.selectionBackIconSize)
        }
        backIcon.background = null
        backIcon.setPadding(0, 0, 0, 0)
        backIcon.setImageResource(DrawableResources.cancelIcon)
        // This tint stays until bind clears it.
        backIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.selectionContent))
        backIcon.contentDescription = context.getString(ResourceIds.cancelContentDescription)
        subtitle.visibility = View.GONE
        // Hides the cloud-space row; bind makes it visible again.
        cloudSpaceContainer.visibility = View.GONE
        // Removes the usage tint while the row is hidden; bind reapplies it from the current
        // usage.
        cloudSpaceIcon.clearColorFilter()
        backContainer.setOnClickListener { onCancel() }

        // Any type other than FOLDER, including null, picks the files wording. For example, three
        // selected folders give the folders string formatted with 3.
        val key = if (type == ResourceType.FOLDER) ResourceIds.selectedFoldersCount else ResourceIds.selectedFilesCount
        title.text = context.getString(key, selected.size)
        title.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        title.setTextColor(ContextCompat.getColor(context, ColorRes.selectionContent))
        // Visible ids {a, b} with selected keys {a, b, c} give true, because extra selections
        // outside the view are ignored; {a} selected gives false. No visible ids always gives
        // false, so the not-all icon shows even when some items are selected.
        val allSelected = visibleIds.isNotEmpty() && visibleIds.all { selected.containsKey(it) }
        // The fixed height matches the back button's size, while the width wraps the label and
        // icon.
        addContainer.layoutParams = addContainer.layoutParams.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = context.resources.getDimensionPixelSize(DimenResources.selectionButtonSize)
        }
        addContainer.gravity = Gravity.CENTER
        addContainer.setBackgroundResource(DrawableResources.selectionButtonBackground)
        addContainer.setPadding(
            context.resources.getDimensionPixelSize(DimenResources.selectionActionPadding), 0,
            context.resources.getDimensionPixelSize(DimenResources.selectionActionPadding), 0
        )
        selectAllText.visibility = View.VISIBLE
        selectAllText.text = context.getString(ResourceIds.selectAll)
        selectAllText.setPadding(0, 0, context.resources.getDimensionPixelSize(DimenResources.selectionTextPaddingEnd), 0)
        selectAllText.setTextColor(ContextCompat.getColor(context, ColorRes.selectionContent))
        actionIcon.visibility = View.VISIBLE
        actionIcon.layoutParams = actionIcon.layoutParams.apply {
            width = context.resources.getDimensionPixelSize(DimenResources.selectionActionIconSize)
            height = context.resources.getDimensionPixelSize(DimenResources.selectionActionIconSize)
        }
        actionIcon.background = null
        actionIcon.setPadding(0, 0, 0, 0)
        // The image reflects allSelected, so the next call after a toggle must pass the updated
        // selection for the icon to change.
        actionIcon.setImageResource(if (allSelected) DrawableResources.allSelectedIcon else DrawableResources.notAllSelectedIcon)
        actionIcon.contentDescription = context.getString(ResourceIds.selectAll)
        addContainer.setOnClickListener { onToggleAll() }
    }

    /**
     * Thresholds are inclusive and checked from high to low: 95 and above gives critical, 70 to 94
     * gives warning, and anything below 70 gives normal, e.g. 94 gives warning and 69 gives
     * normal.
     */
    private fun usageColor(cloudSpace: KnowledgeViewModel.CloudSpaceState): Int = when {
        cloudSpace.usagePercent >= 95 -> ColorRes.usageCritical
        cloudSpace.usagePercent >= 70 -> ColorRes.usageWarning
        else -> ColorRes.usageNormal
    }

    companion object
}
