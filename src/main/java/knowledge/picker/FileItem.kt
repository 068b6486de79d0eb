/*
 * File row whose "file:"-prefixed itemId cannot collide with folder row ids.
 */
package knowledge.picker

import com.cybetor.core.models.resource.ResourceInfo

data class FileItem(val file: ResourceInfo, val keyword: String?) : PickerItem {
    override val itemId: String = "file:${file.fileId}"
}
