/*
 * Writes the text to a timestamped .txt file in the cache directory and returns its path, size and
 * name as TEXT-menu upload info, or null if writing fails.
 */
package com.altavik.shared.add_resource.internal

import android.content.Context
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.UploadFileInfo
import java.io.File

internal fun createTextFileInfo(context: Context, text: String): UploadFileInfo? {
    return runCatching {
        val file = File(context.cacheDir, "text_${System.currentTimeMillis()}.txt")
        file.writeText(text)
        UploadFileInfo.file(
            file.absolutePath,
            file.length(),
            file.name,
            sourceMenu = ResourceUploadMenu.TEXT
        )
    }.getOrNull()
}
