/*
 * Resolves each given URI to upload file info via UploadFileResolver, silently dropping any URI
 * that resolves to null.
 */
package com.altavik.shared.add_resource.internal

import android.content.Context
import android.net.Uri
import app.upload5.UploadFileResolver
import com.cybetor.core.models.add_resource.UploadFileInfo

internal fun convertUrisToUploadInfosRetry(files: List<Uri>, context: Context): List<UploadFileInfo> =
    files.mapNotNull { uri ->
        UploadFileResolver.resolveUriInfo(context, uri)
    }
