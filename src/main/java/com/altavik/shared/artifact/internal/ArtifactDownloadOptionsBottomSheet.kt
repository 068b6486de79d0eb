/*
 * Shows a bottom sheet that lists the export formats for one artifact download and starts the
 * download the user picks. The companion `show`/`showFragment` builds the sheet and puts the
 * request, formats, scope, downloader and callbacks straight into its fields. `onCreate` looks up
 * optional services through TheRouter, and `createContent` filters the formats, picks a default
 * and draws one row per format. Tapping a row only changes the selection and redraws the list. Its
 * action button starts either the regular download (dismiss the sheet, then run in the caller's
 * scope) or the Google Slides path (get an auth token, export, then share). `resultReported` tells
 * `onDestroyView` whether it must still send CanceledBeforeStart before clearing every field.
 */
package com.altavik.shared.artifact.internal

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.di6.DriveAuthService
import app.artifact.binding.ItemActionBinding
import app.artifact.binding.TextPairBinding
import app.bottomsheet.SkyBottomSheetLayout
import theme.ColorRes
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactDownloadResult
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.altavik.shared.artifact.internal.data.ArtifactExportFileType
import com.altavik.shared.artifact.internal.data.ArtifactExportFileTypes
import com.therouter.TheRouter
import app.artifact.ArtifactDimenIds
import app.artifact6.ArtifactDownloadController
import app.artifact6.ArtifactDownloadReadyUiSession
import app.artifact6.ArtifactDownloadReporter
import app.artifact6.ArtifactDownloadService
import app.artifact6.DownloadTracker
import app.artifact6.ArtifactStoreAccess
import app.artifact6.DownloadFormatSelection
import app.artifact.download2.loadFileIcon
import app.common.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.loading.LoadingDialogManager
import app.membership.FeedState
import app.membership.Navigator2
import app.common.ids.ResourceIds
import app.ui.view.showToast
import java.util.Locale

internal class ArtifactDownloadOptionsBottomSheet : SkyBottomSheetDialogFragment() {
    /**
     * Supplies the menu title, the option list and the `showUpgrade` flag. It stays an empty
     * default until `showFragment` replaces it.
     */
    private var fileTypes: ArtifactExportFileTypes = ArtifactExportFileTypes()
    private var downloadRequest: ArtifactDownloadRequest? = null
    private var downloader: ArtifactDownloadService? = null
    private var coroutineScope: CoroutineScope? = null
    private var resultCallback: ((DownloadFormatSelection) -> Unit)? = null
    /**
     * Called with the request after its `exportType` is set. The session it returns is passed to
     * ArtifactDownloadController to dismiss the snackbar or observe a task.
     */
    private var requestFactory: ((ArtifactDownloadRequest) -> ArtifactDownloadReadyUiSession?)? = null
    /**
     * Called once with the chosen export type when either download path starts, before any result
     * is known.
     */
    private var onFileSelected: ((String?) -> Unit)? = null
    /**
     * Set true as soon as a download path begins, so `onDestroyView` does not also report
     * CanceledBeforeStart.
     */
    private var resultReported = false
    private var driveAuthService: DriveAuthService? = null
    private var creditWallLauncher: Navigator2? = null
    private var panelRefresher: FeedState? = null
    private var analytics: ArtifactDownloadReporter? = null
    private var optionsContainer: LinearLayout? = null
    /**
     * Holds a key from `getFileTypeKey`. An empty value means nothing is chosen yet, and
     * `createContent` then picks the first option.
     */
    private var selectedType: String = ""
    private var exportFileTypes: List<ArtifactExportFileType> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `runCatching` turns a missing route into null instead of a crash. Every later use of
        // these services is null-safe.
        driveAuthService = runCatching {
            TheRouter.get(DriveAuthService::class.java)
        }.getOrNull()
        creditWallLauncher = runCatching {
            TheRouter.get(Navigator2::class.java)
        }.getOrNull()
        panelRefresher = runCatching {
            TheRouter.get(FeedState::class.java)
        }.getOrNull()
        analytics = ArtifactStoreAccess.getArtifactStore()
        // Attached here, before any click can reach `requestAuthToken` on the Google Slides path.
        driveAuthService?.attach(this)
    }

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.apply {
            // Falls back to the localized title when the server's menu name is empty or only
            // whitespace.
            title = fileTypes.downLoadMenuName.ifBlank { getString(R.string.artifact_download_options_title) }
            showClose = true
        }
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        // Reported every time the content is built, and only when a request has been supplied.
        downloadRequest?.let { DownloadTracker.reportDownloadShow(it, "artifact") }
        val context = inflater.context
        container.apply {
            // The sheet adds no horizontal padding. The LinearLayout below applies its own
            // padding, so rows and dividers share the same insets.
            contentHorizontalPadding = 0
        }
        exportFileTypes = filterFileTypes()
        // Keeps a selection that already exists. With an empty option list this leaves
        // `selectedType` as "".
        if (selectedType.isBlank()) {
            selectedType = exportFileTypes.firstOrNull()?.getFileTypeKey().orEmpty()
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                resources.getDimensionPixelSize(ArtifactDimenIds.optionsHorizontalPadding),
                0,
                resources.getDimensionPixelSize(ArtifactDimenIds.optionsHorizontalPadding),
                resources.getDimensionPixelSize(ArtifactDimenIds.optionsBottomPadding),
            )
            // Must be stored before `renderOptions`, which reads `optionsContainer` and does
            // nothing while it is null.
            optionsContainer = this
            renderOptions(inflater)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any dismissal that did not go through a download path (close button, back, outside tap)
        // reports CanceledBeforeStart to the caller.
        if (!resultReported) {
            resultCallback?.invoke(DownloadFormatSelection.CanceledBeforeStart)
        }
        downloadRequest = null
        downloader = null
        coroutineScope = null
        resultCallback = null
        requestFactory = null
        onFileSelected = null
        resultReported = false
        driveAuthService = null
        creditWallLauncher = null
        panelRefresher = null
        analytics = null
        optionsContainer = null
        exportFileTypes = emptyList()
        selectedType = ""
    }

    private fun renderOptions(inflater: LayoutInflater) {
        val container = optionsContainer ?: return
        // Every selection change rebuilds the whole list, so each row's `isSelected` matches the
        // new `selectedType`. For example, three options give three rows and two dividers.
        container.removeAllViews()
        exportFileTypes.forEachIndexed { index, fileType ->
            container.addView(createOptionRow(inflater, fileType))
            if (index != exportFileTypes.lastIndex) {
                container.addView(
                    View(inflater.context),
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelSize(ArtifactDimenIds.optionDividerHeight),
                    ),
                )
            }
        }
        // The upgrade row, if shown, always comes last, after the final option and with no divider
        // before it.
        if (shouldShowCreditWall()) {
            container.addView(createCreditWallView(inflater))
        }
    }

    private fun createOptionRow(
        inflater: LayoutInflater,
        fileType: ArtifactExportFileType,
    ): View {
        val binding = ItemActionBinding.inflate(inflater, optionsContainer, false)
        val context = binding.root.context
        // Only the first channel is read, here and in `startDownload`. An empty list gives null.
        val channel = fileType.channelList.firstOrNull()
        val isUnlimited = fileType.isUnlimitedTimes()
        val isSelected = fileType.getFileTypeKey() == selectedType
        binding.root.isSelected = isSelected
        // The icon is chosen by `type`, falling back to `fileTypeName` when `type` is blank.
        binding.iconImage.loadFileIcon(fileType.type.ifBlank { fileType.fileTypeName })
        binding.statusText.text = fileType.getFileTypeTitle()
        binding.labelText.apply {
            text = fileType.labelDesc
            isVisible = fileType.labelDesc.isNotBlank()
        }
        binding.subtitleText.text = fileType.fileTypeDesc.ifBlank {
            context.getString(R.string.artifact_download_file_type_desc_fallback)
        }
        // Uses the option's floating description first, then the first channel's. The text view is
        // hidden when both are blank.
        binding.titleText.text = pickFirstNonBlank(
            fileType.labelFloatingDesc,
            channel?.floatingDesc,
        )
        binding.titleText.isVisible =
            binding.titleText.text.isNotBlank()
        // The badge shows only when `labelType` is exactly "point"; the match is case-sensitive.
        binding.badgeImage.isVisible = fileType.labelType == "point"
        // An option with no uses left gets the disabled tint but stays clickable, so tapping it
        // shows the used-up toast.
        binding.actionButton.imageTintList = ColorStateList.valueOf(
            context.getColor(
                if (isUnlimited) ColorRes.actionIconDisabled else ColorRes.actionIconEnabled,
            ),
        )
        binding.root.setOnClickListener {
            selectedType = fileType.getFileTypeKey()
            renderOptions(inflater)
        }
        binding.actionButton.setOnClickListener {
            // The selection is updated before branching, so both the toast redraw and the download
            // refer to the tapped option.
            selectedType = fileType.getFileTypeKey()
            if (isUnlimited) {
                context.showToast(R.string.artifact_download_times_used_up)
                renderOptions(inflater)
            } else {
                // No redraw happens here, because `startDownload` either dismisses the sheet or
                // hands off to the Google Slides flow.
                startDownload(fileType)
            }
        }
        return binding.root
    }

    /**
     * For gen_podcast requests without `podcastInfo`, markdown and md options are dropped. For
     * example, [md, pdf] becomes [pdf]. If filtering leaves nothing, the full list is returned, so
     * [markdown] stays [markdown].
     */
    private fun filterFileTypes(): List<ArtifactExportFileType> {
        val options = fileTypes.fileTypeList
        val fileType = downloadRequest?.ref?.fileType
        // `fileType` may be null. The nullable `equals` then returns false and the options pass
        // unfiltered.
        val filteredOptions = if (fileType.equals("gen_podcast", ignoreCase = true)) {
            val podcastInfo = downloadRequest?.ref?.podcastInfo
            if (podcastInfo == null) {
                options.filterNot { option ->
                    option.type.equals("markdown", ignoreCase = true) ||
                        option.type.equals("md", ignoreCase = true)
                }
            } else {
                options
            }
        } else {
            options
        }
        return filteredOptions.ifEmpty { options }
    }

    private fun ArtifactExportFileType.getFileTypeTitle(): String {
        // The title prefers `fileTypeName`, then `type`, then a localized fallback, already
        // trimmed by `pickFirstNonBlank`.
        return pickFirstNonBlank(
            this.fileTypeName,
            this.type,
        ).ifBlank { getString(R.string.artifact_download_file_type_title_fallback) }
    }

    private fun ArtifactExportFileType.getFileTypeKey(): String {
        // The key prefers `type` over `fileTypeName`, the reverse of the title order. It is ""
        // when both are blank.
        return pickFirstNonBlank(this.type, this.fileTypeName)
    }

    // True when a times-based option has no remaining uses.
    private fun ArtifactExportFileType.isUnlimitedTimes(): Boolean {
        return this.labelType == "times" &&
            this.remainingTimes == 0
    }

    private fun shouldShowCreditWall(): Boolean {
        // Either flag is enough. `== true` treats a null `showUpgrade`, a missing FeedState or a
        // null status as false.
        return fileTypes.showUpgrade == true || panelRefresher?.status?.isFree == true
    }

    private fun createCreditWallView(inflater: LayoutInflater): View {
        val binding = TextPairBinding.inflate(inflater, optionsContainer, false)
        binding.subtitleText.text = getString(R.string.artifact_download_upgrade_hint)
        binding.titleText.text = getString(ResourceIds.upgradeAction)
        // Both texts open the same download panel.
        binding.subtitleText.setOnClickListener {
            openDownloadPanel()
        }
        binding.titleText.setOnClickListener {
            openDownloadPanel()
        }
        val root = binding.root
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            // Margins come from dimension resources and set the upgrade row apart from the last
            // option.
            topMargin = root.resources.getDimensionPixelSize(ArtifactDimenIds.upgradeTopMargin)
            bottomMargin = root.resources.getDimensionPixelSize(ArtifactDimenIds.upgradeBottomMargin)
        }
        root.layoutParams = params
        return root
    }

    private fun pickFirstNonBlank(
        vararg values: String?,
    ): String {
        // Returns the first value that is neither null nor blank, trimmed. For example, (null, "
        // ", " pdf ") gives "pdf", and all null or blank gives "".
        return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
    }

    private fun startDownload(
        fileType: ArtifactExportFileType,
    ) {
        val channel = fileType.channelList.firstOrNull()
        // A disabled first channel makes the action button do nothing. There is no toast or
        // tracking, and `resultReported` stays false.
        if (channel?.disabled == 1) {
            return
        }
        // Missing setup also returns quietly. The sheet stays open and a later dismissal reports
        // CanceledBeforeStart.
        val request = downloadRequest ?: return
        val scope = coroutineScope ?: return
        val downloader = downloader ?: return
        // A no-op fallback lets the code below call `callback` without null checks.
        val callback = resultCallback ?: ::onCallbackIgnored
        // For example, " Export.Google_Slides " is trimmed, lowercased and cut after the last dot
        // to "google_slides", which maps to "google_slider".
        val normalizedChannel = fileType.type.normalizeChannel()
        if (normalizedChannel == "google_slider") {
            val expType = fileType.type.ifBlank { fileType.fileTypeName }
            DownloadTracker.reportFullDownloadClick(
                request,
                expType,
                "artifact",
            )
            onFileSelected?.invoke(expType)
            // Set before the Google Slides flow runs. That flow calls `resultCallback` only with
            // StartFailed, so a later dismissal must not add CanceledBeforeStart.
            resultReported = true
            startGoogleSlidesDownload(request, fileType, scope, downloader, callback)
            return
        }
        // Must be set before `dismissAllowingStateLoss`, because destroying the view checks this
        // flag.
        resultReported = true
        val expType = fileType.type.ifBlank { fileType.fileTypeName }
        // The copy carries the chosen `exportType`. The original request is still used for click
        // tracking.
        val downloadRequest = request.copy(exportType = expType)
        // The session is created while the fragment and its fields are still alive.
        val downloadUi = requestFactory?.invoke(downloadRequest)
        // Captured before dismissal so the coroutine keeps a reference once the fragment has left.
        val activity = activity
        // After this, `onDestroyView` clears the fields. The coroutine uses only the locals
        // captured above.
        dismissAllowingStateLoss()
        DownloadTracker.reportFullDownloadClick(
            request,
            expType,
            "artifact",
        )
        onFileSelected?.invoke(expType)
        // Runs in the caller's scope, not tied to this fragment, so it outlives the dismissed
        // sheet.
        scope.launch {
            val downloadOutcome = runCatching {
                downloader.downloadThumbnail(downloadRequest)
            }
            val result = downloadOutcome.getOrNull()
            // Only Enqueued or LocalFile count as success. Unavailable, any other result, and the
            // null from a thrown exception all count as failure.
            val hasResult = result is ArtifactDownloadResult.Enqueued ||
                result is ArtifactDownloadResult.LocalFile
            // Failure goes to the callback and the snackbar is dismissed even when no activity is
            // available.
            if (!hasResult) {
                callback.invoke(DownloadFormatSelection.StartFailed)
                ArtifactDownloadController.dismissSnackbar(downloadUi)
            }
            // Without an activity there is no toast, no task observation and no result tracking.
            if (activity == null) {
                return@launch
            }
            // Enqueued is observed by task id, LocalFile only dismisses the snackbar, Unavailable
            // is routed by error code, and anything else shows a generic failure toast.
            when (result) {
                is ArtifactDownloadResult.Enqueued -> {
                    ArtifactDownloadController.observeTaskStatus(
                        activity,
                        downloadRequest,
                        result.taskId,
                        downloadUi,
                    )
                }
                is ArtifactDownloadResult.LocalFile -> {
                    ArtifactDownloadController.dismissSnackbar(downloadUi)
                }
                is ArtifactDownloadResult.Unavailable -> {
                    handleUnavailable(activity, result)
                }
                else -> {
                    activity.showToast(R.string.artifact_download_failed)
                }
            }
            // `errorCode` is 0 unless the result was Unavailable. `errorMsg` prefers the server
            // message, then the exception message, then "".
            DownloadTracker.reportFullDownloadResult(
                request = downloadRequest,
                success = hasResult,
                errorCode = (result as? ArtifactDownloadResult.Unavailable)?.errorCode ?: 0,
                errorMsg = pickFirstNonBlank(
                    (result as? ArtifactDownloadResult.Unavailable)?.errorMessage,
                    downloadOutcome.exceptionOrNull()?.message,
                ),
            )
        }
    }

    // Both Google Slides spellings map to the same key.
    private fun String.normalizeChannel(): String {
        // `substringAfterLast` returns the whole string when there is no dot, so "PDF" becomes
        // "pdf".
        val normalized = trim().lowercase(Locale.ROOT).substringAfterLast(".")
        return when (normalized) {
            "google_slides",
            "google_slider",
            -> "google_slider"
            else -> normalized
        }
    }

    private fun startGoogleSlidesDownload(
        request: ArtifactDownloadRequest,
        fileType: ArtifactExportFileType,
        scope: CoroutineScope,
        downloader: ArtifactDownloadService,
        resultCallback: (DownloadFormatSelection) -> Unit,
    ) {
        // A live activity is needed for the toasts, the loading dialog and the auth request.
        // Without one nothing further happens.
        val activity = activity ?: return
        val expType = fileType.type.ifBlank { fileType.fileTypeName }
        val downloadRequest = request.copy(exportType = expType)
        val authService = driveAuthService
        // Without an auth service the failure is reported at once, and the sheet is not dismissed
        // in this branch.
        if (authService == null) {
            resultCallback(DownloadFormatSelection.StartFailed)
            activity.showToast(R.string.artifact_google_slides_export_failed)
            DownloadTracker.reportStartState(
                request = downloadRequest,
                startResult = "failed",
                downloadMode = "google_slides",
                exportType = expType,
                errorMsg = "Google Drive auth service unavailable"
            )
            analytics?.reportTerminalEvent(
                request = downloadRequest,
                terminalStatus = "google_slides_failed",
                errorStage = "google_slides",
                errorMsg = "Google Drive auth service unavailable",
                downloadMode = "google_slides",
            )
            DownloadTracker.reportFeedbackShow(
                request = downloadRequest,
                feedbackType = "failed_toast",
                result = "failed",
            )
            DownloadTracker.reportFullDownloadResult(
                request = downloadRequest,
                success = false,
                errorMsg = "Google Drive auth service unavailable",
            )
            return
        }
        // Shown before the coroutine starts. It is dismissed either on auth failure or after the
        // export attempt.
        LoadingDialogManager.show(activity)
        scope.launch {
            // Any exception from the token request is caught. The `getOrElse` block reports the
            // failure, dismisses the sheet and leaves the coroutine via `return@launch`.
            val authToken = runCatching {
                authService.requestAuthToken(activity)
            }.getOrElse { throwable ->
                LoadingDialogManager.dismiss()
                resultCallback(DownloadFormatSelection.StartFailed)
                activity.showToast(R.string.artifact_google_slides_export_failed)
                DownloadTracker.reportStartState(
                request = downloadRequest,
                startResult = "failed",
                downloadMode = "google_slides",
                exportType = expType,
                errorMsg = throwable.message.orEmpty()
            )
                analytics?.reportTerminalEvent(
                request = downloadRequest,
                terminalStatus = "google_slides_failed",
                errorStage = "google_slides",
                errorMsg = throwable.message.orEmpty(),
                downloadMode = "google_slides",
            )
                DownloadTracker.reportFeedbackShow(
                request = downloadRequest,
                feedbackType = "failed_toast",
                result = "failed",
            )
                DownloadTracker.reportFullDownloadResult(
                    request = downloadRequest,
                    success = false,
                    errorMsg = throwable.message.orEmpty(),
                )
                dismissAllowingStateLoss()
                return@launch
            }
            val downloadResult = runCatching {
                // Receives the original request and the file type. The copy with `exportType` is
                // used only for tracking here.
                downloader.downloadArtifact(request, fileType, authToken)
            }
            LoadingDialogManager.dismiss()
            // On success the returned text goes to a share chooser, and the feedback event records
            // whether the chooser could be started.
            downloadResult.onSuccess { output ->
                activity.showToast(R.string.artifact_google_slides_export_succeeded)
                if (activity.shareText(output)) {
                    DownloadTracker.reportFeedbackShow(
                request = downloadRequest,
                feedbackType = "auto_share_panel",
                result = "success",
            )
                } else {
                    DownloadTracker.reportFeedbackShow(
                request = downloadRequest,
                feedbackType = "failed_toast",
                result = "failed",
            )
                }
                DownloadTracker.reportFullDownloadResult(
                    request = downloadRequest,
                    success = true,
                )
                // The sheet stays behind the loading dialog until the export outcome is known, and
                // only then is dismissed.
                dismissAllowingStateLoss()
            }
            downloadResult.onFailure { throwable ->
                resultCallback(DownloadFormatSelection.StartFailed)
                activity.showToast(R.string.artifact_google_slides_export_failed)
                DownloadTracker.reportFeedbackShow(
                request = downloadRequest,
                feedbackType = "failed_toast",
                result = "failed",
            )
                DownloadTracker.reportFullDownloadResult(
                    request = downloadRequest,
                    success = false,
                    errorMsg = throwable.message.orEmpty(),
                )
                dismissAllowingStateLoss()
            }
        }
    }

    private fun openDownloadPanel() {
        activity?.let { activity ->
            creditWallLauncher?.openExternalLink(activity, "download_panel")
            panelRefresher?.refresh()
        }
    }

    private fun handleUnavailable(
        activity: FragmentActivity,
        result: ArtifactDownloadResult.Unavailable,
    ) {
        // Three error codes have their own messages, and every other code shows the generic
        // failure toast.
        when (result.errorCode) {
            100317 -> activity.showToast(R.string.artifact_download_error_100317)
            100318 -> activity.showToast(R.string.artifact_download_error_100318)
            // Besides the toast, this code opens the credit wall and refreshes FeedState. It
            // resolves either service through TheRouter again if the field is null.
            100319 -> {
                activity.showToast(R.string.artifact_download_error_100319)
                (creditWallLauncher ?: runCatching { TheRouter.get(Navigator2::class.java) }.getOrNull())
                    ?.openExternalLink(activity, "artifacts_credit_wall")
                (panelRefresher ?: runCatching { TheRouter.get(FeedState::class.java) }.getOrNull())
                    ?.refresh()
            }
            else -> activity.showToast(R.string.artifact_download_failed)
        }
    }

    private fun FragmentActivity.shareText(
        content: String,
    ): Boolean {
        // Shares the export output as plain text through the system chooser.
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, content)
        }
        // Returns true once the chooser starts. Any exception shows the share-failed toast and
        // returns false.
        return runCatching {
            startActivity(Intent.createChooser(sendIntent, getString(ResourceIds.share_chooser_title)))
        }.onFailure {
            showToast(R.string.artifact_share_failed)
        }.isSuccess
    }

    /**
     * Used as the result callback when none was supplied, so results are simply discarded.
     */
    private fun onCallbackIgnored(@Suppress("UNUSED_PARAMETER") selection: DownloadFormatSelection) = Unit

    companion object {
        /**
         * Uses the activity's support fragment manager, then behaves exactly like `showFragment`.
         */
        fun show(
            host: FragmentActivity,
            request: ArtifactDownloadRequest,
            fileTypes: ArtifactExportFileTypes,
            scope: CoroutineScope,
            downloader: ArtifactDownloadService,
            onResult: (DownloadFormatSelection) -> Unit,
            createRequest: ((ArtifactDownloadRequest) -> ArtifactDownloadReadyUiSession?)?,
            onFileSelected: ((String?) -> Unit)?,
        ) {
            showFragment(
                fragmentManager = host.supportFragmentManager,
                request = request,
                fileTypes = fileTypes,
                scope = scope,
                downloader = downloader,
                onResult = onResult,
                createRequest = createRequest,
                onFileSelected = onFileSelected,
            )
        }

        fun showFragment(
            fragmentManager: FragmentManager,
            request: ArtifactDownloadRequest,
            fileTypes: ArtifactExportFileTypes,
            scope: CoroutineScope,
            downloader: ArtifactDownloadService,
            onResult: (DownloadFormatSelection) -> Unit,
            createRequest: ((ArtifactDownloadRequest) -> ArtifactDownloadReadyUiSession?)?,
            onFileSelected: ((String?) -> Unit)?,
        ) {
            // If a sheet with this tag is already added, this call does nothing. Its arguments are
            // not used, and `onResult` is never called for this request.
            val existing = fragmentManager.findFragmentByTag(TAG)
                as? ArtifactDownloadOptionsBottomSheet
            if (existing?.isAdded == true) {
                return
            }
            // Fields are set after construction and before `show`, so they are in place by the
            // time `onCreate` and `createContent` run.
            val dialog = ArtifactDownloadOptionsBottomSheet().apply {
                this.downloadRequest = request
                this.fileTypes = fileTypes
                this.coroutineScope = scope
                this.downloader = downloader
                this.resultCallback = onResult
                this.requestFactory = createRequest
                this.onFileSelected = onFileSelected
            }
            dialog.show(fragmentManager, TAG)
        }

        /**
         * Tag that `showFragment` uses to find an already open sheet.
         */
        private const val TAG = "artifact_download_options"
    }
}
