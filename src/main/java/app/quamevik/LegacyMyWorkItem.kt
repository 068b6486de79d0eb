/*
 * Immutable display model for one legacy work file, holding its text, type, thumbnail and flags;
 * download state defaults to not downloading and not failed.
 */
package app.quamevik

import com.altavik.feature.project_detail.common.myworks.legacy.LegacyMyWorkFile

data class LegacyMyWorkItem(
    val stableId: String,
    val file: LegacyMyWorkFile,
    val title: String,
    val versionLabel: String?,
    val subtitle: String?,
    val pageCount: Int? = null,
    val fileType: String,
    val thumbnailUrl: String?,
    val showPreview: Boolean,
    val canDownload: Boolean,
    val isDownloading: Boolean = false,
    val downloadFailed: Boolean = false,
)
