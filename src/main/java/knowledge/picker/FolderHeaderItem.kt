/*
 * Folder header row carrying the node, the search keyword and whether its files are shown, keyed
 * by a "folder:"-prefixed itemId.
 */
package knowledge.picker

import com.altavik.feature.knowledge.data.model.ResourceTreeNode

data class FolderHeaderItem(val node: ResourceTreeNode, val keyword: String?, val expanded: Boolean) :
    PickerItem {
    override val itemId: String = "folder:${node.folderId}"
}
