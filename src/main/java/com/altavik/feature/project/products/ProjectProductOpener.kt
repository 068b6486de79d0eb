/*
 * Opens project product files for the ArtifactOpenNavigator contract. Each entry point checks its
 * request and resolves services through TheRouter at call time, returning false when a
 * precondition or service is missing. Snapshot requests and skill-option requests build a create
 * request and start a project preview. The asynchronous preview result then goes to
 * handleOpenResult, which launches the detail screen or shows a toast. Other paths show the
 * create-with-files bottom sheet, hand chat documents to ArtifactNavigator, or send a create
 * request to TemplateLauncher. The class keeps no state of its own.
 */
package com.altavik.feature.project.products

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.artifact2.ArtifactCreateWithFileRequest
import app.artifact2.ArtifactDestination
import app.artifact2.ArtifactFamilyQuoteRequest
import app.artifact2.ArtifactNavigator
import app.artifact2.ArtifactOpenNavigator
import app.artifact2.ArtifactOpenOption
import app.artifact2.ComposerEntry
import app.artifact2.CreateWithFileRequest
import app.artifact2.CreateWithFileSheetRequest
import app.artifact2.SourceType
import app.landemex.findActivity
import app.common.ids.ResourceIds
import app.home.input2.TemplateLauncher
import app.home.input2.TemplateLoadMode
import app.membership.Navigator2
import app.navigation.FailureReason
import app.navigation.ProjectDetailLauncher
import app.navigation.ProjectDetailResult
import app.navigation.ProjectOpenNavigator
import app.project2.ArtifactReferenceBuilder
import app.project2.ArtifactRecreateAnalytics
import app.project2.ArtifactRequestBuilder
import app.project2.AttachmentTarget
import app.project2.isChatDocRequest
import app.project2.ProjectProductDocumentKindResolver
import app.project2.toSkillType
import app.ui.view.showTextToast
import app.ui.view.showToast
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.therouter.TheRouter

class ProjectProductOpener : ArtifactOpenNavigator {

    override fun isSupportedArtifact(rawFileType: String): Boolean {
        return ProjectProductDocumentKindResolver.isSupported(rawFileType)
    }

    override fun openArtifactFromSheet(
        fragmentManager: FragmentManager,
        request: CreateWithFileSheetRequest,
        onOptionSelected: (ArtifactOpenOption) -> Unit,
    ): Boolean {
        // A raw file type with no resolvable kind returns false before any sheet is shown.
        val kind = ProjectProductDocumentKindResolver.kindOfRaw(
            request.sourceFile.fileType,
        ) ?: return false
        // The entry is always tagged "artifact_detail". The quote option is offered only when the
        // flag is set and a quote request is actually present.
        return openArtifactInFragment(
            fragmentManager = fragmentManager,
            fileId = request.sourceFile.sourceFileId,
            title = request.sourceFile.title,
            sourceType = kind,
            from = "artifact_detail",
            showQuote = request.showQuoteOption && request.quoteRequest != null,
            onOptionSelected = onOptionSelected,
        )
    }

    override fun openArtifactFromSnapshot(context: Context, request: CreateWithFileRequest): Boolean {
        // Only the NewProject destination is handled here, and every other destination reports
        // false.
        if (request.destination != ArtifactDestination.NewProject) {
            return false
        }
        // Each of these three lookups can end the call with false before any navigation starts.
        val option = request.option.toSkillType() ?: return false
        val reference = ArtifactReferenceBuilder.fromSourceFile(request.sourceFile) ?: return false
        val openRequest = ArtifactReferenceBuilder.buildCreateRequest(context, reference, option)
        val navigator = TheRouter.get(ProjectOpenNavigator::class.java) ?: return false
        // The result arrives later through this callback. Anything that is not a
        // ProjectDetailResult is treated as Unhandled, which shows the generic failure toast.
        navigator.previewProject(context, openRequest) { result ->
            handleOpenResult(context, result as? ProjectDetailResult ?: ProjectDetailResult.Unhandled)
        }
        // True only means the preview was started, not that the project opened.
        return true
    }

    override fun openArtifactRequest(context: Context, request: ArtifactOpenRequest, option: ArtifactOpenOption): Boolean {
        // A null skill type means the option is not a skill. Chat documents go to the artifact
        // navigator, and anything else is quoted into home input.
        val skillOption = option.toSkillType()
        if (skillOption == null) {
            if (isChatDocRequest(request)) {
                val navigator = TheRouter.get(ArtifactNavigator::class.java) ?: return false
                return navigator.tryOpenArtifact(context, request)
            }
            val createRequest = ArtifactRequestBuilder.buildCreateRequestFromArtifact(request)
            val launcher = TheRouter.get(TemplateLauncher::class.java)
            // A missing launcher and a launcher that returns false both give false.
            return launcher?.launchWithDefaultMode(context, createRequest) == true
        }
        if (isChatDocRequest(request)) {
            val navigator = TheRouter.get(ArtifactNavigator::class.java) ?: return false
            // With a skill option, a chat document is only passed to canHandleAction, and that
            // answer is returned as the result.
            return navigator.canHandleAction(ArtifactCreateWithFileRequest(request, option))
        }
        // Any other request with a skill option goes through the same preview flow as snapshots.
        return openWithOption(context, request, skillOption)
    }

    override fun openArtifactWithContext(context: Context, request: ArtifactFamilyQuoteRequest): Boolean {
        if (request.destination != ComposerEntry.HomeInput) {
            return false
        }
        // A material without a reference, or whose reference has a blank fileId, returns false.
        val reference = ArtifactReferenceBuilder.fromMaterial(request.material) ?: return false
        val createRequest = ArtifactRequestBuilder.buildCreateRequestFromMaterial(request.material)
        if (reference.fileId.isBlank()) {
            return false
        }
        val launcher = TheRouter.get(TemplateLauncher::class.java)
        // Home-input launches use the Fade load mode, unlike the default mode used for quoted
        // artifacts.
        return launcher?.launch(context, createRequest, TemplateLoadMode.Fade) == true
    }

    override fun openArtifactInFragment(
        fragmentManager: FragmentManager,
        fileId: String,
        title: String,
        sourceType: SourceType,
        from: String,
        showQuote: Boolean,
        onOptionSelected: ((ArtifactOpenOption) -> Unit)?,
    ): Boolean {
        // The guards reject a blank id and a FragmentManager whose state is already saved, since
        // committing then would throw. They also reject a fragment already present under the sheet
        // tag, so a second tap does not stack a duplicate.
        if (fileId.isBlank()) return false
        if (fragmentManager.isStateSaved) return false
        if (fragmentManager.findFragmentByTag("ProjectProductCreateWithFilesBottomSheet") != null) return false
        ProjectProductCreateWithFilesBottomSheetFragment.showForFileId(
            fragmentManager = fragmentManager,
            fileId = fileId,
            title = title,
            sourceType = sourceType,
            from = ArtifactFamily.fromString(from),
            showQuoteOption = showQuote,
            callback = onOptionSelected,
        )
        // True means the sheet was requested. The chosen option reaches the caller later through
        // the callback, which may be null.
        return true
    }

    override fun cancelOpen(from: String) {
        // Records only the entry-show analytics event for the family parsed from from.
        ArtifactRecreateAnalytics
            .entryShowEvent(ArtifactFamily.fromString(from))
            .track()
    }

    override fun setArtifactSelected(from: String, selected: Boolean) {
        // Records the entry-click analytics event, carrying the selected flag.
        ArtifactRecreateAnalytics
            .entryClickEvent(ArtifactFamily.fromString(from), selected)
            .track()
    }

    fun openWithOption(context: Context, request: ArtifactOpenRequest, option: AttachmentTarget): Boolean {
        // Same steps as openArtifactFromSnapshot, except the reference comes from the open
        // request.
        val reference = ArtifactReferenceBuilder.fromOpenRequest(request) ?: return false
        val openRequest = ArtifactReferenceBuilder.buildCreateRequest(context, reference, option)
        val navigator = TheRouter.get(ProjectOpenNavigator::class.java) ?: return false
        navigator.previewProject(context, openRequest) { result ->
            handleOpenResult(context, result as? ProjectDetailResult ?: ProjectDetailResult.Unhandled)
        }
        return true
    }

    /**
     * Turns a preview result into UI. Success tries to launch the detail screen, failures show a
     * dialog or a toast, and Unhandled shows the generic toast.
     */
    fun handleOpenResult(context: Context, result: ProjectDetailResult) {
        when (result) {
            is ProjectDetailResult.Success -> {
                val launcher = TheRouter.get(ProjectDetailLauncher::class.java)
                // A missing ProjectDetailLauncher and a refused launch both count as not opened.
                val opened = launcher?.launchFromRequest(context, result.detailOpenRequest) == true
                if (!opened) {
                    context.showToast(ResourceIds.openFailed)
                }
            }
            is ProjectDetailResult.Failure -> {
                // A failed benefit check asks Navigator2 to open "dialog_box_home" with an empty
                // extra argument instead of showing the failure text.
                if (result.reason == FailureReason.BENEFIT_CHECK_FAILED) {
                    val activity = context.findActivity()
                    val navigator = TheRouter.get(Navigator2::class.java)
                    // Without an activity the dialog cannot be shown, so fall back to the toast
                    val opened = activity?.let { navigator?.tryOpenApp(it, "dialog_box_home", "") } == true
                    if (!opened) {
                        context.showToast(ResourceIds.openFailed)
                    }
                } else {
                    // Message precedence is non-blank text first, then messageResId, then the
                    // generic openFailed string. For example, a message of "  " is treated as
                    // absent.
                    val message = result.message?.takeIf { it.isNotBlank() }
                    if (message != null) {
                        context.showTextToast(message)
                    } else {
                        result.messageResId?.let { context.showToast(it) } ?: context.showToast(ResourceIds.openFailed)
                    }
                }
            }
            ProjectDetailResult.Unhandled -> context.showToast(ResourceIds.openFailed)
        }
    }

    companion object
}
