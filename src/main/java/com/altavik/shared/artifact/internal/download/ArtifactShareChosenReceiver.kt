/*
 * Receives the broadcast sent after the user picks a target in the system share sheet.
 * createIntentSender builds a PendingIntent to this receiver carrying the tracking fields as
 * extras. onReceive reads the chosen component and tracking context back through
 * ShareResultIntents, classifies the target app, and reports it to DownloadTracker.
 */
package com.altavik.shared.artifact.internal.download

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.SystemClock

import app.artifact.share.ShareResultIntents
import app.artifact.download2.ShareTargetClassifier
import app.artifact6.DownloadTracker

import com.cybetor.core.models.artifact.ArtifactResultShareTrackingContext

/**
 * 系统 Share Sheet 选择后回调：上报分享渠道点击。
 */
class ArtifactShareChosenReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Without a chosen component or tracking context there is nothing to report, so the
        // broadcast is ignored.
        val componentName = ShareResultIntents.chosenComponent(intent) ?: return
        val trackingContext = ShareResultIntents.trackingContext(intent) ?: return
        val shareTarget =
            ShareTargetClassifier.classify(
                packageName = componentName.packageName,
                activityName = componentName.className,
                allowWeibo = true,
            )
        DownloadTracker.reportSharingMethodClick(
            context = trackingContext,
            sharingMethod = shareTarget,
        )
    }

    companion object {
        fun createIntentSender(
            context: Context,
            trackingContext: ArtifactResultShareTrackingContext,
        ): IntentSender {
            val intent = Intent(context, ArtifactShareChosenReceiver::class.java).apply {
                putExtra("artifact.result.share.project_id", trackingContext.projectId)
                putExtra("artifact.result.share.office_id", trackingContext.officeId)
                putExtra("artifact.result.share.artifacts_id", trackingContext.artifactsId)
                putExtra("artifact.result.share.share_from", trackingContext.shareFrom)
            }
            // The uptime-based request code keeps each share's PendingIntent separate, so
            // FLAG_UPDATE_CURRENT doesn't overwrite earlier extras. FLAG_MUTABLE lets the system
            // add the chosen component to the intent.
            return PendingIntent.getBroadcast(
                context,
                SystemClock.uptimeMillis().toInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            ).intentSender
        }
    }
}
