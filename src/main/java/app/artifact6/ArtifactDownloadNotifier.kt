/*
 * Handles a finished artifact download on a main-thread coroutine: it posts a system notification,
 * records tracking events, then chooses at most one in-app response. The choice depends on whether
 * an activity is started, whether the downloaded-files sheet is open, whether the file went to the
 * gallery, and what ArtifactFileWriter returned. The responses are a toast, a share-panel result
 * or a ready banner whose action retries the write. The tracker is registered once at construction
 * and asked again at each step. The anchor view store is queried per request to place toasts and
 * the banner.
 */
package app.artifact6

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import app.common.R
import app.navigation.Titled
import app.ui.view.showToast

import banner.BannerHost
import com.zallerio.lib.toolkit.App
import com.altavik.shared.artifact.internal.download.ArtifactDownloadedFilesBottomSheet
import com.altavik.shared.artifact.internal.download.ArtifactFileWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Receives download-ready callbacks as an ArtifactListener; constructing it registers the activity
 * tracker before any callback can arrive.
 */
internal class ArtifactDownloadNotifier(
    private val activityTracker: CurrentActivityHolder,
    private val feedbackAnchorStore: ArtifactViewCache
) : ArtifactListener {

    /**
     * SupervisorJob keeps one failed file's coroutine from cancelling the scope for later files,
     * and Main.immediate runs the handler without re-dispatch when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    init {
        activityTracker.register(App.app)
    }

    /**
     * Each ready file gets its own coroutine, so a suspended handler does not block the next
     * callback.
     */
    override fun onArtifactReady(file: ArtifactDownloadReadyFile) {
        scope.launch {
            handleDownloadedFile(file)
        }
    }

    /**
     * Returns the first value that is non-null and not blank, trimmed, or "" if none qualify; for
     * example (null, "  ", " p1 ") yields "p1".
     */
    private fun firstNonBlank(vararg values: String?): String {
        for (value in values) {
            val candidate = value?.takeIf { it.isNotBlank() }
            if (candidate != null) return candidate.trim()
        }
        return ""
    }

    private suspend fun handleDownloadedFile(file: ArtifactDownloadReadyFile) {
        // A null activity means no started screen: the notification falls back to the application
        // context and most in-app feedback is skipped.
        val activity = activityTracker.startedActivity()
        val context = activity ?: App.app
        val filePath = file.filePath
        val fileName = file.fileName
        val request = file.request

        // The feedback event is logged only when the notifier reports that it showed the
        // notification.
        if (ArtifactReadyNotifier.showDownloadReadyNotification(
                context = context,
                filePath = filePath,
                fileName = fileName,
                trackSpec = DownloadTracker.downloadEndParams(request, auto = "push")
            )
        ) {
            DownloadTracker.reportFeedbackShow(
                request,
                feedbackType = "system_notification",
                result = "success"
            )
        }
        // Both results are reported as successes whether or not the notification appeared.
        DownloadTracker.reportDownloadReady(request, success = true, 0L)
        DownloadTracker.reportFileResult(request, success = true)

        // With the downloaded-files sheet open, a toast is enough, so the gallery save, file write
        // and banner are all skipped.
        if (activity != null &&
            ArtifactDownloadedFilesBottomSheet.isShowing(activity.supportFragmentManager)
        ) {
            activity.showToast(R.string.artifact_download_ready)
            DownloadTracker.reportFeedbackShow(
                request,
                feedbackType = "download_list_toast",
                result = "success"
            )
            return
        }

        // The gallery save uses the application context, so it also runs when no activity is
        // started.
        if (ArtifactDownloadCapability.needsDownload(request, filePath)) {
            val savedToGallery =
                ArtifactGallerySaver.saveToGalleryIfNeeded(App.app, filePath)

            // In-app sharing needs all three conditions; this branch always returns, so it never
            // reaches the ready banner.
            if (savedToGallery &&
                ArtifactDownloadCapability.supportsInAppShare(request) &&
                activity != null
            ) {
                val downloadResult = ArtifactFileWriter.writeFile(
                    context = activity.applicationContext,
                    filePath = filePath,
                    fileName = fileName,
                    trackingContext = request.resultShareTrackingContext
                )

                // A successful write maps to NO_IN_APP_FEEDBACK and is logged as the share panel;
                // a failed write maps to the failure toast. resolveFailureAction returns no other
                // value.
                when (resolveFailureAction(downloadResult == ArtifactFileWriter.WriteResult.SUCCESS)) {
                    FeedbackAction.SHOW_DOWNLOAD_FAILED_TOAST -> {
                        // The anchor view is preferred for the toast, with the activity as the
                        // fallback when no view is stored for this request.
                        val anchorView = feedbackAnchorStore.takeView(request)
                        anchorView?.showToast(R.string.share_local_download_failed)
                            ?: activity.showToast(R.string.share_local_download_failed)
                        DownloadTracker.reportFeedbackShow(
                            request,
                            feedbackType = "failed_toast",
                            result = "failed"
                        )
                    }

                    FeedbackAction.NO_IN_APP_FEEDBACK -> {
                        DownloadTracker.reportFeedbackShow(
                            request,
                            feedbackType = "share_after_gallery_save_panel",
                            result = "success"
                        )
                        return
                    }

                    FeedbackAction.SHOW_GALLERY_SAVED_TOAST,
                    FeedbackAction.SHOW_READY_NOTICE -> Unit
                }
                return
            }

            // With galleryPath true and downloadFlag false, a saved file gives the saved toast; if
            // not saved, no activity gives NO_IN_APP_FEEDBACK and an activity gives
            // SHOW_READY_NOTICE, which falls through.
            when (resolveFeedbackAction(
                galleryPath = true,
                saved = savedToGallery,
                hasActivity = activity != null,
                downloadFlag = false,
                shareOk = false
            )) {
                FeedbackAction.SHOW_GALLERY_SAVED_TOAST -> {
                    val anchorView = feedbackAnchorStore.takeView(request)
                    // The anchor is used only when an activity exists; otherwise the application
                    // context shows a long toast.
                    if (activity != null && anchorView != null) {
                        anchorView.showToast(getShareResultCode(request, filePath))
                    } else {
                        context.showToast(
                            getShareResultCode(request, filePath),
                            isLong = activity == null
                        )
                    }
                    DownloadTracker.reportFeedbackShow(
                        request,
                        feedbackType = "gallery_saved_toast",
                        result = "success"
                    )
                    return
                }

                FeedbackAction.NO_IN_APP_FEEDBACK -> return

                // Remaining actions fall through to the in-app feedback below.
                FeedbackAction.SHOW_DOWNLOAD_FAILED_TOAST,
                FeedbackAction.SHOW_READY_NOTICE -> Unit
            }
        }

        if (activity == null) return
        // If feedback is not allowed, the write is skipped and control goes straight to the ready
        // banner.
        if (shouldShowFeedback(activity, file)) {
            val writeResult = ArtifactFileWriter.writeFile(
                context = activity.applicationContext,
                filePath = filePath,
                fileName = fileName
            )

            // With downloadFlag and hasActivity both true, a failed write gives the failure toast
            // and a successful one gives NO_IN_APP_FEEDBACK, logged as the auto share panel.
            when (
                resolveFeedbackAction(
                    galleryPath = false,
                    saved = false,
                    hasActivity = true,
                    downloadFlag = true,
                    shareOk = writeResult == ArtifactFileWriter.WriteResult.SUCCESS
                )
            ) {
                FeedbackAction.SHOW_DOWNLOAD_FAILED_TOAST -> {
                    val anchorView = feedbackAnchorStore.takeView(request)
                    anchorView?.showToast(R.string.share_local_download_failed)
                        ?: activity.showToast(R.string.share_local_download_failed)
                    DownloadTracker.reportFeedbackShow(
                        request,
                        feedbackType = "failed_toast",
                        result = "failed"
                    )
                    return
                }

                FeedbackAction.NO_IN_APP_FEEDBACK -> {
                    DownloadTracker.reportFeedbackShow(
                        request,
                        feedbackType = "auto_share_panel",
                        result = "success"
                    )
                    return
                }

                FeedbackAction.SHOW_GALLERY_SAVED_TOAST -> Unit
                FeedbackAction.SHOW_READY_NOTICE -> {
                    DownloadTracker.reportDownloadEnd(request, auto = "auto")
                }
            }
        }

        // With the flags passed above, every branch of that when returns, so this line runs only
        // when shouldShowFeedback returned false.
        showReadyNotice(file)
    }

    /**
     * Prefers projectId, then sessionId, then mainProjectId; the result is passed as the current
     * session id.
     */
    private fun buildOriginKey(file: ArtifactDownloadReadyFile): String {
        val origin = file.request.origin
        return firstNonBlank(origin.projectId, origin.sessionId, origin.mainProjectId)
    }

    private fun shouldShowFeedback(
        activity: FragmentActivity,
        file: ArtifactDownloadReadyFile
    ): Boolean {
        // Root insets are null for a detached decor view, which makes statusBarVisible false;
        // isTopActivity is always passed as true.
        val windowInsets = activity.window?.decorView
            ?.let { ViewCompat.getRootWindowInsets(it) }
        return ArtifactDownloadCapability.canShowFeedback(
            request = file.request,
            activityName = activity.javaClass.simpleName,
            currentSessionId = buildOriginKey(file),
            currentTitle = (activity as? Titled)?.getRouteProjectId(),
            isTopActivity = true,
            statusBarVisible = windowInsets?.isVisible(WindowInsetsCompat.Type.statusBars()) == true
        )
    }

    /**
     * Runs from the banner action, so it looks up the activity started at click time. It reports
     * "inapp" on success and shows the failure toast otherwise.
     */
    private fun retryDownload(file: ArtifactDownloadReadyFile) {
        val activity = activityTracker.startedActivity() ?: return
        val result = ArtifactFileWriter.writeFile(
            context = activity,
            filePath = file.filePath,
            fileName = file.fileName
        )

        if (result == ArtifactFileWriter.WriteResult.SUCCESS) {
            DownloadTracker.reportDownloadEnd(file.request, auto = "inapp")
        } else {
            activity.showToast(R.string.share_local_download_failed)
        }
    }

    /**
     * The banner is attached to the current activity and the stored anchor, which may be null. It
     * is reported after it is shown.
     */
    private fun showReadyNotice(file: ArtifactDownloadReadyFile) {
        val activity = activityTracker.startedActivity() ?: return
        val anchorView = feedbackAnchorStore.takeView(file.request)
        val host = BannerHost.attach(activity, anchorView)
        host.show(
            createReadyNotice(
                text = activity.getString(R.string.artifact_download_ready),
                actionText = activity.getString(R.string.artifact_download_retry)
            ) { retryDownload(file) }
        )
        DownloadTracker.reportFeedbackShow(
            file.request,
            feedbackType = "ready_notice",
            result = "success"
        )
    }
}
