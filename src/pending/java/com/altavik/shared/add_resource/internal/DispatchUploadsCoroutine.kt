/*
 * Delivers album-picked URIs to the sheet's files callback as upload infos. An MP4-only album
 * config filters the URIs first, and the remaining URIs are converted on the IO dispatcher, tagged
 * with the ALBUM menu and passed through the sheet's selection limit. Readiness is rechecked after
 * each IO switch because the sheet can change while suspended; those drops only report and return,
 * while the other exits dismiss the sheet.
 */
package com.altavik.shared.add_resource.internal

import android.content.Context
import android.net.Uri
import app.landemex.LogRegistry
import app.upload5.UploadFileResolver
import app.upload5.VideoFileUtils
import com.cybetor.core.models.add_resource.ResourceAlbumMediaType
import com.cybetor.core.models.add_resource.ResourceTrackFrom
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun dispatchUploads(
    config: ResourceUploadConfig?,
    files: List<Uri>,
    sheet: ResourceAddBottomSheet,
    from: ResourceTrackFrom,
    context: Context,
) {
    // Only MP4 videos are kept when the album is limited to that media type
    val filteredUris = if (config?.albumMediaType == ResourceAlbumMediaType.VIDEO_MP4) {
        // Name and MIME lookups run on the IO dispatcher; a null config compares unequal to
        // VIDEO_MP4, so all files pass unfiltered.
        withContext(Dispatchers.IO) {
            files.filter { uri ->
                val displayName = UploadFileResolver.getDisplayName(context, uri)
                val mimeType = UploadFileResolver.getMimeType(context, uri)
                VideoFileUtils.isMp4(displayName, mimeType)
            }
        }
    } else files

    // Reports the filtered count and returns without tracking further or dismissing.
    if (!sheet.isReadyForPick()) {
        sheet.reportUploadStatic("upload_dispatch", "lifecycle_dropped", filteredUris.size, config, from)
        return
    }

    // For example, 3 picked with 1 MP4 shows the toast and continues with 1; 0 MP4 also tracks
    // filtered and dismisses.
    if (filteredUris.size < files.size) {
        sheet.showNoFilesToastStatic()
        if (filteredUris.isEmpty()) {
            sheet.trackEventWithDefaults("upload_dispatch", "filtered")
            sheet.dismissSafely()
            return
        }
    }
    val uriInfos = withContext(Dispatchers.IO) {
        // URIs whose conversion yields null are dropped, so uriInfos can be shorter than
        // filteredUris.
        filteredUris.mapNotNull { uri -> UploadFileResolver.convertUriToUploadInfo(context, uri) }
    }
    // Checked again because the conversion above suspended.
    if (!sheet.isReadyForPick()) {
        sheet.reportUploadStatic("upload_dispatch", "lifecycle_dropped", uriInfos.size, config, from)
        return
    }
    // Status compares the converted count to the filtered count: 3 filtered and 2 converted gives
    // partial, 0 converted gives failed.
    sheet.trackEventWithDefaults(
        "cache_copy",
        status = when {
            uriInfos.isEmpty() -> "failed"
            uriInfos.size < filteredUris.size -> "partial"
            else -> "success"
        },
        fileCount = uriInfos.size
    )

    // Logs only in debuggable builds or with the debug flag on, and only when loggers are
    // registered.
    if ((LogRegistry.isDebuggable() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
        LogRegistry.loggers().forEach { logger ->
            LogErrorRefFromFlow(logger).invoke(
                "ResourceAddBottomSheet",
                "album picker copied files: uriCount=${files.size}, infoCount=${uriInfos.size}, files=${uriInfos.map { "${it.displayName}:${it.sizeInBytes}" }}",
                null
            )
        }
    }
    // With nothing converted, the failed cache_copy event is already tracked, so this only shows
    // the toast and dismisses.
    if (uriInfos.isEmpty()) {
        sheet.showNoFilesToastStatic()
        sheet.dismissSafely()
        return
    }

    val uriResult = uriInfos.map { it.copy(menu = ResourceUploadMenu.ALBUM) }
    val validUris = sheet.limitFilesStatic(uriResult, sheet.getSelectionLimit())

    if ((LogRegistry.isDebuggable() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
        LogRegistry.loggers().forEach { logger ->
            LogErrorRefFromFlowAlt(logger).invoke(
                "ResourceAddBottomSheet",
                "album picker valid files: validCount=${validUris.size}, names=${validUris.map { it.displayName }}",
                null
            )
        }
    }
    if (validUris.isNotEmpty()) {
        sheet.trackEventWithDefaults("upload_dispatch", "success", validUris.size)
        // A null callback skips delivery, but success is still tracked.
        sheet.filesCallback?.invoke(validUris)
    } else {
        sheet.trackEventWithDefaults("upload_dispatch", "filtered")
    }
    sheet.dismissSafely()
}
