/*
 * Receives ACTION_SEND and ACTION_VIEW intents, turns each into a JSON array with one object
 * describing the shared item, starts this app's launch intent with that JSON as the
 * "share_data_info" string extra, and then finishes. For a send, buildShareData and buildShareJson
 * resolve the item's path, media type and MIME type; for videos, createVideoThumbnail also adds a
 * cached thumbnail and the duration. Both onCreate and onNewIntent go through handleIntent, which
 * keeps the first launch's result in sharedData and every result in lastSharedData.
 */
package com.fenvetra.tiangong

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.RequiresApi
import java.io.File
import java.io.FileOutputStream
import java.net.URLConnection
import org.json.JSONArray
import org.json.JSONObject
import utils.ShareInfo
import utils.UriPathUtils

class ShareFileReceiverActivity : Activity() {
    private var sharedData: JSONArray? = null
    private var lastSharedData: JSONArray? = null

    /**
     * From API 33 this uses the typed lookup; earlier it casts the untyped extra with as?, giving
     * null when the extra is missing or of another type.
     */
    inline fun <reified T : Parcelable> Intent.getParcelableExtraCompat(key: String): T? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelableExtra(key, T::class.java)
        } else {
            @Suppress("DEPRECATION") (getParcelableExtra<Parcelable>(key) as? T)
        }
    }

    /**
     * Returns (null, null) for non-video types, on any retriever exception, or when no frame is
     * decoded; otherwise it returns the path of a PNG frame scaled to fit within 360 by 360 and
     * the duration in milliseconds.
     */
    @RequiresApi(Build.VERSION_CODES.O_MR1)
    private fun createVideoThumbnail(
        path: String, type: MediaType
    ): Pair<String?, Long?> {
        if (type != MediaType.VIDEO) {
            return Pair(null, null)
        }

        val retriever = MediaMetadataRetriever()
        val (bitmap, duration) = try {
        retriever.setDataSource(path)

        val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        val duration = durationStr?.toLongOrNull()


        // A negative time lets the retriever pick a representative frame instead of one at a fixed
        // position.
        val bitmap = retriever.getScaledFrameAtTime(
            -1,
            MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
            360,
            360
        )
        bitmap to duration
        } catch (e: Exception) {
            return Pair(null, null)
        } finally {
            // Runs even when the catch returns early, so the retriever is always released.
            retriever.release()
        }

        if (bitmap == null) {
            return Pair(null, null)
        }

        // The name comes only from the source file's name, so a later share with the same file
        // name rewrites this cache file.
        val tempFile = File(applicationContext.cacheDir, "${File(path).name}.png")
        FileOutputStream(tempFile).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        bitmap.recycle()

        return Pair(tempFile.path, duration)
    }

    enum class MediaType(val value: String) {
        IMAGE("image"), VIDEO("video"), TEXT("text"), FILE("file"), URL("url");

        companion object {
            /**
             * Substring checks run in order, e.g. "image/png" gives IMAGE, "video/mp4" gives
             * VIDEO, and null or "application/pdf" gives FILE; URL is never returned here.
             */
            fun fromMimeType(mimeType: String?): MediaType {
                return when {
                    mimeType?.contains("image") == true -> IMAGE
                    mimeType?.contains("video") == true -> VIDEO
                    mimeType?.contains("text") == true -> TEXT
                    else -> FILE
                }
            }
        }
    }

    /**
     * Example: a stream resolving to "/x/clip.mp4" with no intent type gets "video/mp4" guessed,
     * so on API 27+ it gets a thumbnail. org.json drops keys put with null, so thumbnail and
     * duration are absent when not produced, and path falls back to the text.
     */
    private fun buildShareJson(uri: Uri?, text: String?, mimeType: String?): JSONObject {
        val realPath = if (uri != null) UriPathUtils.getPath(applicationContext, uri) else null
        val actualMimeType = mimeType ?: if (realPath != null) URLConnection.guessContentTypeFromName(realPath) else null
        val mediaType = MediaType.fromMimeType(actualMimeType)

        val (thumbnail, duration) = if (realPath != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) createVideoThumbnail(realPath, mediaType) else null to null

        return JSONObject().put("path", realPath ?: text).put("type", mediaType.value)
            .put("mimeType", actualMimeType).put("thumbnail", thumbnail).put("duration", duration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_file_receiver)
        handleIntent(intent, true)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleIntent(it, false) }
    }

    /**
     * ACTION_SEND also needs a non-null type; ACTION_VIEW sends dataString as a URL entry.
     * finish() runs for every intent, including unhandled ones.
     */
    private fun handleIntent(intent: Intent, isFirstLaunch: Boolean) {
        if (intent.type != null && intent.action == Intent.ACTION_SEND) {
            val shareData = buildShareData(intent)
            if (isFirstLaunch) sharedData = shareData
            lastSharedData = shareData
            sendToMainApp(shareData?.toString())
        } else if (intent.action == Intent.ACTION_VIEW) {
            val shareData = JSONArray(listOf(
                JSONObject().put("path", intent.dataString).put("type", ShareInfo.ShareType.URL.value)
            ))
            if (isFirstLaunch) sharedData = shareData
            lastSharedData = shareData
            sendToMainApp(shareData.toString())
        }
        finish()
    }

    private fun sendToMainApp(jsonData: String?) {
        if (jsonData == null) return
        // If this package has no launch intent, the data is silently dropped.
        val targetApp = packageManager.getLaunchIntentForPackage("com.fenvetra.tiangong")
        targetApp?.putExtra("share_data_info", jsonData)
        if (targetApp != null) {
            startActivity(targetApp)
        }
    }

    private fun buildShareData(intent: Intent?): JSONArray? {
        if (intent == null) return null
        return when (intent.action) {
            Intent.ACTION_VIEW -> {
                val data = buildShareJson(intent.data, null, intent.type)
                if (data != null) {
                    JSONArray(listOf(data))
                } else null
            }
            Intent.ACTION_SEND -> {
                // A stream Uri takes precedence over the text, which is used only when the Uri
                // resolves to no path.
                val urlFromStream: Uri? = intent.getParcelableExtraCompat(Intent.EXTRA_STREAM)
                val textFromStream = intent.getStringExtra(Intent.EXTRA_TEXT)
                val data = buildShareJson(urlFromStream, textFromStream, intent.type)
                if (data != null) {
                    JSONArray(listOf(data))
                } else null
            }
            else -> null
        }
    }
}
