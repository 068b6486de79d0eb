/*
 * Holds one upload item, either a local file with path, size and name or a web link, built through
 * the two companion factories and optionally tagged with the menu it came from.
 */
package com.cybetor.core.models.add_resource

data class UploadFileInfo(
    val localPath: String = "",
    val sizeInBytes: Long = 0L,
    val displayName: String = "",
    val webUrl: String = "",
    val sourceMenu: ResourceUploadMenu? = null
) {
    companion object {
        fun file(
            path: String,
            size: Long,
            name: String,
            sourceMenu: ResourceUploadMenu? = null
        ) = UploadFileInfo(path, size, name, sourceMenu = sourceMenu)

        /**
         * A link item leaves localPath empty and sets sizeInBytes to 1 instead of the default 0.
         */
        fun url(webUrl: String, sourceMenu: ResourceUploadMenu? = null) =
            UploadFileInfo(webUrl = webUrl, sourceMenu = sourceMenu, sizeInBytes = 1, displayName = "")
    }
}
