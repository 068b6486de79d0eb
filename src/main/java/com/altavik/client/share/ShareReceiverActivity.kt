/*
 * Receives VIEW, SEND and SEND_MULTIPLE intents, turns them into an InboundSharePayload and passes
 * it to SkillHostBridge, then opens the app's launch screen and finishes. Text-only shares are
 * routed at once on the main thread. Shares with stream URIs are first copied into
 * cache/inbound_share on a worker thread and delivered back through runOnUiThread. The destroyed
 * flag is set in onDestroy and read by the deliver functions, so results that arrive after
 * destruction are dropped. A share whose copies all fail and that has no text routes a null
 * payload, which only opens the launch screen.
 */
package com.altavik.client.share

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.core.content.IntentCompat
import app.bridge.InboundSharePayload
import app.bridge.InboundSharedFile
import app.bridge.SkillHostBridge
import app.landemex.LogRegistry
import analytics3.AnalyticsFacade
import analytics3.EventType
import com.therouter.TheRouter
import java.io.File

class ShareReceiverActivity : Activity() {

    /**
     * Set in onDestroy and checked by each deliver function, so a copy that finishes late neither
     * routes a payload nor starts an activity.
     */
    @Volatile
    private var destroyed = false

    companion object {
        private const val TAG = "ShareReceiver"
        /**
         * 86,400,000 ms is 24 hours; cached share files older than this are deleted before each
         * new copy.
         */
        private const val STALE_FILE_THRESHOLD_MS = 86_400_000L

        /**
         * Runs on a worker thread: it copies the URI, then switches to the main thread to deliver
         * the result.
         */
        fun handleViewShare(activity: ShareReceiverActivity, uri: Uri, intent: Intent) {
            val sharedFile = activity.copyStreamToCache(uri, intent.type)
            activity.runOnUiThread { deliverViewShare(activity, sharedFile) }
        }

        /**
         * A failed copy becomes a null payload, which routePayload treats as nothing to hand to
         * the bridge.
         */
        internal fun deliverViewShare(activity: ShareReceiverActivity, sharedFile: InboundSharedFile?) {
            if (activity.destroyed) return
            val payload = if (sharedFile != null) {
                InboundSharePayload(file = sharedFile)
            } else {
                null
            }
            activity.routePayload(payload)
        }

        fun handleSingleShare(
            activity: ShareReceiverActivity,
            uri: Uri,
            intent: Intent,
            text: String?,
            targetSessionId: String?,
        ) {
            val sharedFile = activity.copyStreamToCache(uri, intent.type)
            activity.runOnUiThread { deliverSingleShare(activity, text, sharedFile, targetSessionId) }
        }

        internal fun deliverSingleShare(
            activity: ShareReceiverActivity,
            text: String?,
            sharedFile: InboundSharedFile?,
            targetSessionId: String?,
        ) {
            if (activity.destroyed) return
            // Either text or a copied file is enough, so a failed copy that came with text still
            // delivers the text.
            val payload = if (text != null || sharedFile != null) {
                InboundSharePayload(text = text, file = sharedFile, targetSessionId = targetSessionId)
            } else {
                null
            }
            activity.routePayload(payload)
        }

        fun handleMultipleShare(
            uris: List<Uri>,
            activity: ShareReceiverActivity,
            intent: Intent,
            text: String?,
            targetSessionId: String?,
        ) {
            // URIs whose copy fails are dropped, so the list can be shorter than uris or even
            // empty.
            val sharedFiles = uris.mapNotNull { uri ->
                activity.copyStreamToCache(uri, intent.type)
            }
            activity.runOnUiThread { deliverMultipleShare(activity, text, sharedFiles, targetSessionId) }
        }

        internal fun deliverMultipleShare(
            activity: ShareReceiverActivity,
            text: String?,
            sharedFiles: List<InboundSharedFile>,
            targetSessionId: String?,
        ) {
            if (activity.destroyed) return
            // Same rule as a single share: text or at least one copied file makes a payload.
            val payload = if (text != null || sharedFiles.isNotEmpty()) {
                InboundSharePayload(text = text, files = sharedFiles, targetSessionId = targetSessionId)
            } else {
                null
            }
            activity.routePayload(payload)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other or missing action finishes without opening anything.
        when (intent?.action) {
            Intent.ACTION_VIEW -> handleViewIntent(intent)
            Intent.ACTION_SEND -> handleSendIntent(intent)
            Intent.ACTION_SEND_MULTIPLE -> handleSendMultipleIntent(intent)
            else -> finish()
        }
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    private fun handleViewIntent(intent: Intent) {
        val uri = intent.data
        if (uri == null) {
            finish()
            return
        }
        // Copying content is file and provider I/O, so it runs off the main thread, and the
        // activity stays open until delivery calls finish.
        Thread { handleViewShare(this, uri, intent) }.start()
    }

    private fun handleSendIntent(intent: Intent) {
        // Whitespace-only text counts as no text.
        val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)?.trim()
            ?.takeIf { it.isNotBlank() }
        // EXTRA_SHORTCUT_ID is present when the share was aimed at a sharing shortcut, and it is
        // forwarded as the target session.
        val targetSessionId = intent.getStringExtra(Intent.EXTRA_SHORTCUT_ID)
            ?.takeIf { it.isNotBlank() }

        val streamUri = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
        // With no stream the share is text-only and is routed right away; with no text either, the
        // payload is null.
        if (streamUri == null) {
            routePayload(
                sharedText?.let {
                    InboundSharePayload(text = it, targetSessionId = targetSessionId)
                },
            )
            return
        }

        // Copy stream to cache in background
        Thread { handleSingleShare(this, streamUri, intent, sharedText, targetSessionId) }.start()
    }

    private fun handleSendMultipleIntent(intent: Intent) {
        val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)?.trim()
            ?.takeIf { it.isNotBlank() }
        val targetSessionId = intent.getStringExtra(Intent.EXTRA_SHORTCUT_ID)
            ?.takeIf { it.isNotBlank() }

        val uris = IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
            .orEmpty()
        val streamUris = uris.toList()
        if (streamUris.isEmpty()) {
            routePayload(
                sharedText?.let {
                    InboundSharePayload(text = it, targetSessionId = targetSessionId)
                },
            )
            return
        }

        Thread { handleMultipleShare(streamUris, this, intent, sharedText, targetSessionId) }.start()
    }

    /**
     * Whatever the payload, this always ends by opening the launch screen and finishing.
     */
    private fun routePayload(payload: InboundSharePayload?) {
        if (payload != null) {
            reportShareOpenLaunched()
            val bridge = TheRouter.get(SkillHostBridge::class.java)
            // A missing bridge counts as handled=false; the launch screen still opens.
            val handled = bridge?.handleDialog(this, payload) ?: false
            if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers().isNotEmpty()) {
                val message =
                    "event=inbound_share handled=$handled hasText=${payload.text != null} " +
                        "fileCount=${payload.resolvedFiles.size} hasTargetSession=${payload.targetSessionId != null}"
                LogRegistry.loggers().forEach { it.d(TAG, message, null) }
            }
        }
        startActivity(buildSplashIntent())
        finish()
    }

    /**
     * Returns null on any exception or when nothing was copied, logging the error rather than
     * throwing it.
     */
    private fun copyStreamToCache(uri: Uri, intentType: String?): InboundSharedFile? {
        return runCatching {
            // A file URI may not point into this app's own data directory.
            if (uri.scheme == ContentResolver.SCHEME_FILE) {
                // Both paths are made canonical before comparing, so symlinks and .. segments are
                // resolved first. A path that resolves inside the data directory throws, and the
                // copy returns null.
                val appDataDir = File(applicationInfo.dataDir).canonicalFile
                check(!File(uri.path.orEmpty()).canonicalFile.startsWith(appDataDir)) {
                    "shared file resolves inside the app data directory"
                }
            }
            val mimeType = contentResolver.getType(uri) ?: intentType
            val fileName = queryDisplayName(uri)
            val cacheDir = File(cacheDir, "inbound_share").apply { mkdirs() }
            // Cleanup runs on every copy, before the new file is created.
            deleteStaleFiles(cacheDir)
            // The millisecond prefix keeps names shared at different times apart; for example,
            // photo.jpg becomes <millis>_photo.jpg.
            val cacheFile = File(cacheDir, "${System.currentTimeMillis()}_$fileName")
            // The name comes from the provider, so any name that resolves anywhere other than
            // directly inside inbound_share is rejected.
            check(cacheFile.canonicalFile.parentFile == cacheDir.canonicalFile) {
                "shared file resolves outside inbound_share"
            }
            // If openInputStream returns null, copiedBytes stays null and is handled like an empty
            // copy.
            val copiedBytes = contentResolver.openInputStream(uri)?.use { input ->
                cacheFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            // An empty or missing copy is deleted, so zero-byte files never reach a payload.
            if (copiedBytes != null && cacheFile.length() > 0) {
                InboundSharedFile(
                    name = fileName,
                    localPath = cacheFile.absolutePath,
                    mimeType = mimeType,
                    sizeBytes = cacheFile.length(),
                )
            } else {
                cacheFile.delete()
                null
            }
        }.onFailure { error ->
            if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=inbound_share_copy_failed error=${error.message}"
                LogRegistry.loggers().forEach { it.w(TAG, message, null) }
            }
        }.getOrNull()
    }

    /**
     * Tries the provider's display name first, then the URI's last path segment, then shared_file.
     * Each candidate is cut to the text after its last slash, and blank values fall through to the
     * next.
     */
    private fun queryDisplayName(uri: Uri): String {
        return runCatching {
            contentResolver
                .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (!cursor.moveToFirst()) {
                        // An empty cursor yields null, which falls through to the path segment.
                        return@use null
                    }
                    cursor.getString(0)
                }
        }.getOrNull()
            ?.substringAfterLast('/')
            ?.takeIf { it.isNotBlank() }
            ?: uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() }
            ?: "shared_file"
    }

    /**
     * Only the fallback intent gets CATEGORY_LAUNCHER, and both cases get only NEW_TASK, unlike
     * the deep-link entry, which also clears the top.
     */
    private fun buildSplashIntent(): Intent {
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        return (launchIntent ?: Intent(Intent.ACTION_MAIN)
            .setClassName(packageName, "com.altavik.feature.splash.SplashActivity")
            .addCategory(Intent.CATEGORY_LAUNCHER))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    private fun reportShareOpenLaunched() {
        AnalyticsFacade.track(
            eventName = "system_share_open_launched_state",
            type = EventType.STATE,
            infoOrigin = "system_share",
            infoEntity = "open_launched",
            spec = mapOf(
                "origin" to "system_share",
                "entity" to "open_launched",
            ),
        )
    }

    /**
     * Delete results are ignored, so a file that cannot be removed stays until a later pass.
     */
    private fun deleteStaleFiles(dir: File) {
        val expiry = System.currentTimeMillis() - STALE_FILE_THRESHOLD_MS
        dir.listFiles()?.forEach { file ->
            if (file.lastModified() < expiry) {
                file.delete()
            }
        }
    }

}
