/*
 * Posts a system notification when a downloaded artifact file is ready, and makes a tap open a
 * share activity. showDownloadReadyNotification first checks that notifications are enabled and,
 * on Android 13 and later, permitted. It then creates the channel if absent and derives one id
 * from the file path for both the notification and its pending intent. It reports whether notify
 * succeeded. Posting again for the same path replaces the earlier notification instead of stacking
 * a new one.
 */
package app.artifact6

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.artifact.ArtifactIconIds
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import com.altavik.shared.artifact.internal.ArtifactDownloadReadyShareActivity

object ArtifactReadyNotifier {
    private const val CHANNEL_ID = "altavik_artifact_download_ready"
    private const val NOTIFICATION_ID_BASE = 73000
    private const val NOTIFICATION_ID_MASK = 0x0FFF

    /**
     * Returns early when the channel already exists, so repeated posts do not recreate it; a null
     * manager skips creation without error.
     */
    fun ensureNotificationChannel(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.getString(ResourceIds.artifactDownloadReadyTitle),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    /**
     * Keeps the low 12 bits of the path hash, so ids fall in 73000..77095 and distinct paths can
     * share one id.
     */
    fun notificationIdFor(filePath: String): Int {
        return NOTIFICATION_ID_BASE + (filePath.hashCode() and NOTIFICATION_ID_MASK)
    }

    fun canPostNotifications(context: Context): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        // Below Android 13 there is no runtime permission for posting, so enabled notifications
        // are enough.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) return true
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
    }

    fun showDownloadReadyNotification(
        context: Context,
        filePath: String,
        fileName: String,
        trackSpec: Map<String, Any?>
    ): Boolean {
        val appContext = context.applicationContext
        if (!canPostNotifications(appContext)) return false
        ensureNotificationChannel(appContext)
        val notificationId = notificationIdFor(filePath)
        // The track map travels to the share activity as a JSON string extra.
        val trackSpecJson = JsonMapCodec.encodeToString(trackSpec)
        val notification = NotificationCompat.Builder(
            appContext,
            CHANNEL_ID
        )
            .setSmallIcon(ArtifactIconIds.downloadReadyIcon)
            .setContentTitle(appContext.getString(ResourceIds.artifactDownloadReadyTitle))
            .setContentText(appContext.getString(ResourceIds.artifactDownloadReadyMessage, fileName))
            .setContentIntent(
                createContentIntent(
                    appContext,
                    filePath = filePath,
                    fileName = fileName,
                    trackSpecJson = trackSpecJson
                )
            )
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .build()
        // Exceptions from notify, such as a SecurityException, are caught. When logging is on they
        // go to every registered logger, and the method returns false instead of throwing.
        val result = runCatching {
            NotificationManagerCompat.from(appContext).notify(notificationId, notification)
        }
        result.onFailure { error ->
            if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                if (LogRegistry.loggers().isNotEmpty()) {
                    val message = "show download ready notification failed file=$fileName"
                    LogRegistry.loggers().forEach { it.w("ArtifactReadyNotification", message, error) }
                }
            }
        }
        return result.isSuccess
    }

    fun createContentIntent(
        context: Context,
        filePath: String,
        fileName: String,
        trackSpecJson: String?
    ): PendingIntent {
        val intent = Intent(context, ArtifactDownloadReadyShareActivity::class.java).apply {
            action = "com.altavik.shared.artifact.DOWNLOAD_READY_SHARE"
            putExtra("artifact.download.ready.file_path", filePath)
            putExtra("artifact.download.ready.file_name", fileName)
            // A null or blank track JSON leaves the extra out entirely.
            if (!trackSpecJson.isNullOrBlank()) {
                putExtra("artifact.download.ready.track_spec_json", trackSpecJson)
            }
        }
        // The notification id doubles as the request code, so each path gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when the same path is posted
        // again, and FLAG_IMMUTABLE stops receivers from altering them.
        return PendingIntent.getActivity(
            context,
            notificationIdFor(filePath),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
