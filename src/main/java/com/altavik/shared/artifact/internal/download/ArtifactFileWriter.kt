package com.altavik.shared.artifact.internal.download

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.cybetor.core.models.artifact.ArtifactResultShareTrackingContext
import java.io.File

/**
 * Hands a downloaded file to the system share sheet through [ArtifactDownloadedFilesFileProvider];
 * with a tracking context, the chosen target is reported by [ArtifactShareChosenReceiver].
 */
object ArtifactFileWriter {
    enum class WriteResult { SUCCESS, FILE_UNAVAILABLE, NO_APP, ERROR }

    fun writeFile(
        context: Context,
        filePath: String,
        fileName: String,
        trackingContext: ArtifactResultShareTrackingContext? = null,
    ): WriteResult {
        val file = File(filePath)
        if (!file.isFile) return WriteResult.FILE_UNAVAILABLE
        return try {
            val uri = FileProvider.getUriForFile(context, context.packageName + AUTHORITY_SUFFIX, file)
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
            val send = Intent(Intent.ACTION_SEND).apply {
                type = mime
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TITLE, fileName.ifBlank { file.name })
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            if (send.resolveActivity(context.packageManager) == null) return WriteResult.NO_APP
            val chooser = if (trackingContext != null) {
                Intent.createChooser(send, fileName, ArtifactShareChosenReceiver.createIntentSender(context, trackingContext))
            } else {
                Intent.createChooser(send, fileName)
            }
            if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
            WriteResult.SUCCESS
        } catch (e: ActivityNotFoundException) {
            WriteResult.NO_APP
        } catch (e: Exception) {
            WriteResult.ERROR
        }
    }

    /** The manifest's authority for the provider is the application id with this suffix. */
    private const val AUTHORITY_SUFFIX = ".artifact.downloadedfiles.fileprovider"
}
