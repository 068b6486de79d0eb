/*
 * Flattens the private folders of a ResourceTree into a list of header rows, each followed by its
 * file rows when the folder is expanded, and binds the two row kinds with separately registered
 * bindings. Selection lives outside the adapter: every bind reads it through the constructor
 * callbacks, so refresh only has to rebind. Expansion is stored here per folder id, defaults to
 * expanded and survives new trees. Toggling a header rebuilds the list from the stored tree and
 * keyword. Both row kinds colour keyword matches in their names.
 */
package knowledge.picker

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.BindingAdapter
import app.common.ids.ResourceIds
import app.imageload.loadRounded
import app.knowledge3.getIconRes
import app.resource.fileicon.loadSvgRaw
import theme.ColorRes
import app.tracking3.DrawableResources
import vf.FileIconRes
import app.ui.binding7.DoubleIconBinding
import app.ui.binding7.IconGridBinding
import com.cybetor.core.models.resource.ResourceFileType
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.displayUrl
import com.cybetor.core.models.resource.isPicture
import com.altavik.feature.knowledge.data.model.ResourceTree

class KnowledgePickerAdapter(
    private val onFileClick: (ResourceInfo) -> Unit,
    private val onFolderAllSelectClick: (String) -> Unit,
    private val isFileSelected: (String) -> Boolean,
    private val isFileDisabled: (String) -> Boolean,
    private val isFolderAllSelected: (String) -> Boolean,
) : BindingAdapter() {

    /**
     * Entries outlive setTree calls, so a folder collapsed before a search stays collapsed
     * afterwards.
     */
    private val expandedFolders = mutableMapOf<String, Boolean>()
    /**
     * The last tree and keyword are kept so toggleFolder can rebuild the list without the caller.
     */
    private var tree: ResourceTree = ResourceTree()
    private var keyword: String? = null

    init {
        register(FolderHeaderItem::class.java, inflater = IconGridBinding::inflate) { item, _ ->
            val ctx     = root.context
            val node    = item.node
            val expanded = item.expanded

            first.setImageResource(if (expanded) android.R.drawable.arrow_up_float else android.R.drawable.arrow_down_float)

            third.loadSvgRaw(FileIconRes.doc)

            val rawName = node.folderName
            // An empty folder name falls back to the localized untitled string, and the fallback
            // text can be highlighted too.
            val displayName =
                if (rawName.isEmpty()) ctx.getString(ResourceIds.untitledFolderName) else rawName
            secondTitle.text = highlightKeyword(ctx, displayName, item.keyword)

            // The count covers every file in the node even when the folder is collapsed, e.g. 2 of
            // 5 selected shows "(2/5)".
            val total = node.fileList.size
            val selected = node.fileList.count { isFileSelected(it.fileId) }
            firstTitle.text = "($selected/$total)"

            // The radio state comes from the all-selected callback, not from comparing the counts
            // above.
            second.setImageResource(
                if (isFolderAllSelected(node.folderId)) DrawableResources.radioChecked else DrawableResources.radioUnchecked
            )

            second.setOnClickListener {
                onFolderAllSelectClick(node.folderId)
            }

            // The radio has its own listener, so a click on the rest of the header only toggles
            // expansion.
            root.setOnClickListener{
                toggleFolder(node.folderId)
            }
        }

        register(FileItem::class.java, inflater = DoubleIconBinding::inflate) { item, _ ->
            val ctx      = root.context
            val file     = item.file
            val imageUrl = file.displayUrl

            // A rounded thumbnail needs both a picture type and a non-empty URL; otherwise the
            // icon is chosen from the parsed file type.
            when {
                file.isPicture && imageUrl.isNotEmpty() ->
                    leftIcon.loadRounded(
                        url            = imageUrl,
                        radius         = 7f,
                        placeholderRes = DrawableResources.imagePlaceholder,
                        errorRes       = DrawableResources.imagePlaceholder,
                    )
                else -> leftIcon.loadSvgRaw(
                    ResourceFileType.parse(file.fileType).getIconRes()
                )
            }

            // An empty display name falls back to fileName.
            val displayName = file.name.ifEmpty { file.fileName }
            action.text = highlightKeyword(ctx, displayName, item.keyword)

            val alreadyAdded       = isFileSelected(file.fileId)
            val disabledByMaxLimit = isFileDisabled(file.fileId)
            // A row shows as checked when it is already selected or when the limit disables it.
            val isSelected         = alreadyAdded || disabledByMaxLimit

            // disabled 时去掉点击回调，让点击完全无效
            rightIcon.setImageResource(
                if (isSelected) DrawableResources.radioChecked else DrawableResources.radioUnchecked
            )
            root.apply {
                // Disabled rows are dimmed to 40% opacity.
                alpha        = if (disabledByMaxLimit) 0.4f else 1f
                isClickable  = !disabledByMaxLimit
                setOnClickListener(
                    if (disabledByMaxLimit) null
                    else View.OnClickListener { onFileClick(file) }
                )
            }
        }
    }

    fun setTree(tree: ResourceTree, keyword: String? = null) {
        this.tree    = tree
        this.keyword = keyword

        // For example, a collapsed folder with 3 files followed by an expanded one with 2 yields 4
        // rows: header, header, file, file.
        val data = buildList {
            tree.privateList.forEach { node ->
                val expanded = expandedFolders.getOrPut(node.folderId) { true }
                add(FolderHeaderItem(node, keyword, expanded))
                if (expanded) node.fileList.forEach { add(FileItem(it, keyword)) }
            }
        }
        submitList(data)
    }

    /** Rebinds every row so the selection callbacks are read again. */
    fun refresh() = notifyDataSetChanged()

    private fun toggleFolder(folderId: String) {
        // For a folder not yet stored, the first toggle goes from the default true to false and
        // collapses it.
        val current = expandedFolders.getOrPut(folderId) { true }
        expandedFolders[folderId] = !current
        setTree(tree, keyword)
    }

    /**
     * Matching ignores case and compares the strings character by character. The match
     * indices are applied to the original text. For example, "Report report" with "rep" colours
     * 0..3 and 7..10.
     */
    private fun highlightKeyword(ctx: Context, text: String, keyword: String?): CharSequence {
        // With no keyword or no text, the string is returned without spans.
        if (keyword.isNullOrEmpty()) return text
        if (text.isEmpty()) return text
        val color = ContextCompat.getColor(ctx, ColorRes.highlight)
        return SpannableStringBuilder(text).also { sb ->
            var idx = text.indexOf(keyword, startIndex = 0, ignoreCase = true)
            while (idx >= 0) {
                sb.setSpan(
                    ForegroundColorSpan(color),
                    idx,
                    idx + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The search resumes after the end of each match, so matches never overlap: "aaa"
                // with "aa" colours only 0..2.
                idx = text.indexOf(keyword, startIndex = idx + keyword.length, ignoreCase = true)
            }
        }
    }
}
