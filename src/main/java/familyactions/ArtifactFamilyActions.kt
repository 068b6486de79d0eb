/*
 * Decides which actions an artifact family page offers for its current child and builds the
 * requests those actions send. ArtifactActionPolicy.resolve reads an ArtifactActionInput and
 * returns availability flags. It calls the payload builders, so an action is allowed only when its
 * request can actually be built. ArtifactToolbarItems then turns those flags into ordered toolbar
 * items. The payload objects take ids from the facts' server ref and context, trimming them and
 * falling back between ids, and return null where a required id is blank.
 */
package familyactions

import app.artifact2.ArtifactDestination
import app.artifact2.ArtifactFamilyCreateSourceFile
import app.artifact2.ArtifactFamilyCreateWithFileSheetRequest
import app.artifact2.ArtifactFamilyQuoteMaterial
import app.artifact2.ArtifactFamilyQuoteRequest
import app.artifact2.ArtifactReportRequest
import app.artifact2.ArtifactSourceFileIdKind
import app.artifact2.ComposerEntry
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import app.session.ui.ShareSurface
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyActionFacts
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.ArtifactFamilyDownloads
import artifact.preview.ArtifactContentState
import com.cybetor.core.models.artifact.ArtifactActionAvailability
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import java.util.UUID

/** The family child's load state, as the action policy reads it. */
typealias ArtifactChildLoadState = ArtifactContentState

/** The actions the bottom bar offers. */
enum class ArtifactBottomAction {
    Quote,
    Share,
    SaveToKnowledge,
    Download,
}

/** The items the family toolbar can show. */
enum class ArtifactToolbarItemKind {
    /**
     * Declaration order differs from the toolbar's display order, which ArtifactToolbarItems.build
     * sets: there, SaveToKnowledge comes before DownloadHistory.
     */
    Favorite,
    CreateWithFile,
    Download,
    DownloadHistory,
    SaveToKnowledge,
    Report,
}

/** Everything the action policy reads for the current child. */
data class ArtifactActionInput(
    val facts: ArtifactFamilyActionFacts,
    val family: ArtifactFamily,
    val loadState: ArtifactChildLoadState,
    val childReady: Boolean,
    val actionsReady: Boolean,
    val codeAvailable: Boolean,
    val publishShareUrl: String,
    val isDownloading: Boolean,
    val downloadHistoryEnabled: Boolean,
    val favoriteEnabled: Boolean,
    val loading: Boolean,
    val savingToKnowledge: Boolean,
    val softInterceptActive: Boolean,
    val isRawFileTypeSupported: (String) -> Boolean,
)

/** The actions a child allows: all need finalized, final facts, ready actions and no soft intercept. */
object ArtifactActionPolicy {
    /**
     * Computes one gate, open, and requires it for every action, so when any gate condition fails
     * every flag comes back false. Beyond the gate, read-only facts rule out quote, share, save
     * and create-with-file, but still allow download, favorite, download history and report.
     */
    fun resolve(input: ArtifactActionInput): ArtifactActionAvailability {
        val facts = input.facts
        // Of the load states, only Error and Unsupported close the gate; any other load state lets
        // it pass.
        val open =
            facts.phase == ArtifactContentPhase.Finalized &&
                facts.hasFinalAuthority &&
                input.actionsReady &&
                !input.loading &&
                !input.softInterceptActive &&
                input.loadState != ArtifactContentState.Error &&
                input.loadState != ArtifactContentState.Unsupported
        val readOnly = facts.isReadOnly()
        // Download needs both no download restriction and something to fetch, meaning a URL, a
        // podcast or a resource id.
        val canDownload = open && !facts.downloadDisabled() && ArtifactActionPayloads.canDownload(facts)
        val canQuote = open && !readOnly && !facts.quoteDisabled() && ArtifactCreatePayloads.quotePayload(facts) != null
        val canShare = open && !readOnly && ArtifactActionPayloads.shareTarget(facts, input.publishShareUrl) != null
        val canSaveToKnowledge = open && !readOnly && ArtifactActionPayloads.knowledgeRequest(facts) != null
        val canFavorite = open && input.favoriteEnabled && ArtifactActionPayloads.canFavorite(facts)
        // Both null and Unavailable mean no create-with-file; a Quote target still turns it on.
        val canCreateWithFile = open && !readOnly && ArtifactCreatePayloads.createTarget(facts, input.isRawFileTypeSupported)
            .let { it != null && it != ArtifactCreatePayloads.CreateTarget.Unavailable }
        // History also needs a single project key, which DownloadHistoryRoutes.projectKey returns
        // only when the ids do not conflict.
        val canViewDownloadHistory = open && input.downloadHistoryEnabled &&
            DownloadHistoryRoutes.projectKey(facts.context?.project) != null
        val canReport = open && ArtifactActionPayloads.reportPayload(facts) != null
        // Quote and share are not toolbar items, so they do not count toward showing the toolbar.
        val showToolbar = open && (canDownload || canFavorite || canCreateWithFile || canViewDownloadHistory || canSaveToKnowledge || canReport)
        // canSave repeats canSaveToKnowledge. showBottomActions counts only quote, share, save and
        // download, the four ArtifactBottomAction entries.
        return ArtifactActionAvailability(
            canQuote = canQuote,
            canDownload = canDownload,
            canShare = canShare,
            canSaveToKnowledge = canSaveToKnowledge,
            canReport = canReport,
            canFavorite = canFavorite,
            canCreateWithFile = canCreateWithFile,
            canViewDownloadHistory = canViewDownloadHistory,
            canSave = canSaveToKnowledge,
            isSavingToKnowledge = input.savingToKnowledge,
            showToolbar = showToolbar,
            showBottomActions = open && (canQuote || canShare || canSaveToKnowledge || canDownload),
        )
    }
}

/** The toolbar items for the allowed actions, in display order. */
object ArtifactToolbarItems {
    /**
     * enabled is false while the item's action is running; selected marks a favorite that is
     * already set.
     */
    data class Item(
        val kind: ArtifactToolbarItemKind,
        val enabled: Boolean = true,
        val selected: Boolean = false,
    )

    fun build(
        input: ArtifactActionInput,
        availability: ArtifactActionAvailability,
    ): List<Item> {
        /**
         * The list is empty whenever showToolbar is false, whatever the individual flags say.
         */
        if (!availability.showToolbar) return emptyList()
        return buildList {
            // isFavorite == true treats a null favorite state as not selected.
            if (availability.canFavorite) add(Item(ArtifactToolbarItemKind.Favorite, selected = input.facts.server.isFavorite == true))
            if (availability.canCreateWithFile) add(Item(ArtifactToolbarItemKind.CreateWithFile))
            // While a download runs, the item stays in the list but is disabled.
            if (availability.canDownload) add(Item(ArtifactToolbarItemKind.Download, enabled = !input.isDownloading))
            if (availability.canSaveToKnowledge) add(Item(ArtifactToolbarItemKind.SaveToKnowledge, enabled = !input.savingToKnowledge))
            if (availability.canViewDownloadHistory) add(Item(ArtifactToolbarItemKind.DownloadHistory))
            if (availability.canReport) add(Item(ArtifactToolbarItemKind.Report))
        }
    }
}

/** Where a share goes: the published web link, or the artifact file. */
sealed interface ArtifactShareTarget {
    /**
     * Chosen when a published share URL exists; shareTarget prefers it over the file.
     */
    data class Web(val payload: DirectUrlShareRequest) : ArtifactShareTarget

    data class File(val payload: ArtifactShareRequest) : ArtifactShareTarget
}

/** The requests the family actions send, built from the facts; null where the facts lack an id. */
object ArtifactActionPayloads {
    /**
     * The version comes from the target when the target is a Version, and from the server ref
     * otherwise.
     */
    fun canFavorite(facts: ArtifactFamilyActionFacts): Boolean =
        facts.favoriteIdentityVerified && facts.versionId().isNotBlank() && facts.isPersisted()

    fun canDownload(facts: ArtifactFamilyActionFacts): Boolean {
        // Returns false without final authority regardless of the caller, not only through
        // resolve's gate.
        if (!facts.hasFinalAuthority) return false
        val ref = facts.server
        // Any one non-blank value is enough; for example, a ref whose only set field is zipUrl
        // gives true.
        return listOf(ref.downloadUrl, ref.fileUrl, ref.previewUrl, ref.pdfUrl, ref.zipUrl).any { it.isNotBlank() } ||
            ref.podcastInfo != null || facts.resourceId().isNotBlank()
    }

    fun reportPayload(facts: ArtifactFamilyActionFacts): ArtifactReportRequest? {
        val sessionId = facts.context?.project?.sessionId.orEmpty().trim()
        val questionId = facts.context?.turn?.questionId.orEmpty().trim()
        // Both ids are trimmed before the blank check, so ids made only of whitespace count as
        // missing.
        if (sessionId.isBlank() || questionId.isBlank()) return null
        // projectId falls back to sessionId when blank, requestId may stay empty, and the title
        // becomes the copy text.
        return ArtifactReportRequest(
            sessionId = sessionId,
            projectId = facts.context?.project?.projectId.orEmpty().ifBlank { sessionId },
            questionId = questionId,
            requestId = facts.context?.turn?.requestId.orEmpty(),
            copyText = facts.server.title,
        )
    }

    /**
     * The name falls back from title to file name; versionId may be blank.
     */
    fun knowledgeRequest(facts: ArtifactFamilyActionFacts): KnowledgeMaterialRequest? {
        val artifactId = facts.server.artifactId.trim()
        if (artifactId.isBlank() || !facts.isPersisted()) return null
        return KnowledgeMaterialRequest(
            artifactId = artifactId,
            versionId = facts.versionId(),
            name = facts.server.title.ifBlank { facts.server.fileName },
        )
    }

    fun shareTarget(
        facts: ArtifactFamilyActionFacts,
        publishShareUrl: String,
    ): ArtifactShareTarget? {
        val project = facts.context?.project
        // projectId falls back to sessionId; when both are missing it is an empty string, not
        // null.
        val projectId = project?.projectId.orEmpty().ifBlank { project?.sessionId.orEmpty() }
        val title = facts.server.title.ifBlank { facts.server.fileName }
        // A non-blank published URL wins and needs no artifact id; the file share is only the
        // fallback.
        if (publishShareUrl.isNotBlank()) {
            return ArtifactShareTarget.Web(
                DirectUrlShareRequest(publishShareUrl, title, projectId, project?.officeId.orEmpty(), facts.server.artifactId, ShareSurface.ArtifactDetailBottom),
            )
        }
        val artifactId = facts.server.artifactId.trim()
        // Without a published URL, a blank artifact id or an artifact that is not persisted means
        // no share at all.
        if (artifactId.isBlank() || !facts.isPersisted()) return null
        return ArtifactShareTarget.File(
            ArtifactShareRequest(
                artifactId,
                facts.versionId(),
                facts.server.fileType,
                title,
                projectId,
                project?.officeId.orEmpty(),
                ShareSurface.ArtifactDetailBottom,
            ),
        )
    }
}

/** The quote and create-with-file requests of the family page. */
object ArtifactCreatePayloads {
    sealed interface CreateTarget {
        data object Unavailable : CreateTarget

        data class Quote(val payload: ArtifactFamilyQuoteRequest) : CreateTarget

        data class Create(val payload: ArtifactFamilyCreateWithFileSheetRequest) : CreateTarget
    }

    /**
     * A file type the create sheet cannot take falls back to a plain quote; without a source file
     * id there is nothing to create from.
     */
    fun createTarget(
        facts: ArtifactFamilyActionFacts,
        isRawFileTypeSupported: (String) -> Boolean,
    ): CreateTarget? {
        // No source file id gives null, which resolve treats as no create-with-file.
        val source = sourceFile(facts) ?: return null
        val quote = quotePayload(facts)
        // When the sheet cannot take the raw file type, the action falls back to a quote of the
        // same file.
        if (!isRawFileTypeSupported(facts.server.fileType)) {
            return quote?.let { CreateTarget.Quote(it) } ?: CreateTarget.Unavailable
        }
        val project = facts.context?.project
        // Each call makes a new random UUID, so two calls for the same facts give requests that
        // differ in that id and are not equal.
        return CreateTarget.Create(
            ArtifactFamilyCreateWithFileSheetRequest(
                UUID.randomUUID().toString(),
                if (project == null) {
                    // Without a project context the file goes to a new project; with one, it goes
                    // to that project's composer.
                    ArtifactDestination.NewProject
                } else {
                    ArtifactDestination.CurrentProjectComposer(project.sessionId, project.projectId, project.officeId, project.mode)
                },
                source,
                quote != null,
                quote,
                project,
                facts.context?.turn,
            ),
        )
    }

    fun quotePayload(facts: ArtifactFamilyActionFacts): ArtifactFamilyQuoteRequest? {
        // Uses the same source rule as createTarget; without a project context the quote goes to
        // the home input.
        val source = sourceFile(facts) ?: return null
        val project = facts.context?.project
        return ArtifactFamilyQuoteRequest(
            UUID.randomUUID().toString(),
            if (project == null) {
                ComposerEntry.HomeInput
            } else {
                ComposerEntry.CurrentProjectComposer(project.sessionId, project.projectId, project.officeId, project.mode)
            },
            ArtifactFamilyQuoteMaterial(
                source.sourceFileId,
                source.sourceFileIdKind,
                source.artifactId,
                source.versionId,
                source.title,
                source.fileType,
                facts.server.businessType.ifBlank { null },
                source.displayUrl,
                source.previewUrl,
                source.pdfUrl,
            ),
            project,
            facts.context?.turn,
        )
    }

    private fun sourceFile(facts: ArtifactFamilyActionFacts): ArtifactFamilyCreateSourceFile? {
        val ref = facts.server
        val versionId = facts.versionId()
        // The source id is picked in order: version id, then edit file id, then artifact output
        // id. For example, a blank version with editFileId "e1" gives ("e1", EditFileId).
        val (id, kind) =
            when {
                versionId.isNotBlank() -> versionId to ArtifactSourceFileIdKind.ArtifactVersionId
                ref.editFileId.isNotBlank() -> ref.editFileId.trim() to ArtifactSourceFileIdKind.EditFileId
                ref.artifactOutputId.isNotBlank() -> ref.artifactOutputId.trim() to ArtifactSourceFileIdKind.ArtifactOutputId
                else -> return null
            }
        // Blank optional fields become null, so the request carries no empty strings for them.
        return ArtifactFamilyCreateSourceFile(
            id,
            kind,
            ref.title.ifBlank { ref.fileName },
            ref.fileType,
            ref.artifactId.ifBlank { null },
            versionId.ifBlank { null },
            ref.fileUrl.ifBlank { null },
            ref.previewUrl.ifBlank { null },
            ref.pdfUrl.ifBlank { null },
        )
    }
}

/** The download request of the family page's artifact. */
object ArtifactDownloadRequests {
    fun build(
        facts: ArtifactFamilyActionFacts,
        downloadSource: String = "",
    ): ArtifactDownloadRequest {
        val request = ArtifactFamilyDownloads.buildDownloadRequest(facts)
        // A blank downloadSource keeps the origin as the builder set it; otherwise only isFrom is
        // replaced.
        return if (downloadSource.isBlank()) request else request.copy(origin = request.origin.copy(isFrom = downloadSource))
    }
}

/** The project key the download history page opens with. */
object DownloadHistoryRoutes {
    fun projectKey(project: ArtifactFamilyProjectContext?): String? {
        val projectId = project?.projectId.orEmpty().trim()
        val sessionId = project?.sessionId.orEmpty().trim()
        // When both ids are set and differ, the key is ambiguous and null is returned. For
        // example, projectId p1 with sessionId s1 gives null, while p1 with a blank session, or p1
        // with p1, gives p1.
        if (projectId.isNotBlank() && sessionId.isNotBlank() && projectId != sessionId) return null
        // When both ids are blank, the result is null rather than an empty key.
        return projectId.ifBlank { sessionId }.takeIf { it.isNotBlank() }
    }
}

/** When the website guide banner shows. */
object WebGuidePolicy {
    fun shouldShow(
        family: ArtifactFamily,
        facts: ArtifactFamilyActionFacts,
        featureEnabled: Boolean,
        softInterceptActive: Boolean,
        terminal: Boolean,
        dismissedAt: Long?,
        now: Long,
        cooldown: Long,
    ): Boolean {
        // These checks return false on a disabled feature, an active soft intercept, a terminal
        // state, a family that is not Website, a phase that is not Finalized, read-only facts or a
        // missing session id.
        if (!featureEnabled || softInterceptActive || terminal) return false
        if (family != ArtifactFamily.Website || facts.phase != ArtifactContentPhase.Finalized) return false
        if (facts.isReadOnly()) return false
        if (facts.context?.project?.sessionId.isNullOrBlank()) return false
        // A dismissal hides the guide for the cooldown; for example, dismissed at 1000 with a
        // cooldown of 5000 keeps it hidden until 6000.
        return dismissedAt == null || now - dismissedAt >= cooldown
    }
}

/** A detail source whose detail has not arrived yet. */
fun ArtifactFamilySourceEnvelope.isPendingDetail(): Boolean = sourceKind == artifact.family.ArtifactDetailLevel.Detail && !detailResolved

/** Facts of an entry that only previews (shared feeds, references): no editing actions. */
fun ArtifactFamilyActionFacts.isReadOnly(): Boolean {
    // No context or no restrictions means the facts are not read-only.
    val restrictions = context?.restrictions ?: return false
    // Only a Disabled policy adds a reason, and read-only needs one of the four preview-only
    // reasons, so a download disabled for some other reason does not make the facts read-only.
    val reasons = listOfNotNull(
        (restrictions.download as? com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy.Disabled)?.reason,
        (restrictions.quote as? com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy.Disabled)?.reason,
    )
    return reasons.any {
        it == ArtifactEntryRestrictionReason.UserInputReferencePreviewOnly ||
            it == ArtifactEntryRestrictionReason.ComposerReferencePreviewOnly ||
            it == ArtifactEntryRestrictionReason.HomeInputReferencePreviewOnly ||
            it == ArtifactEntryRestrictionReason.SharedFeedPreviewOnly
    }
}

/** The id of the artifact's file: edit file, output, then artifact id. */
fun ArtifactFamilyActionFacts.resourceId(): String =
    server.editFileId.trim().ifBlank { server.artifactOutputId.trim() }.ifBlank { server.artifactId.trim() }

/** The artifact exists on the server (has a target or an artifact id). */
fun ArtifactFamilyActionFacts.isPersisted(): Boolean = target != null || server.artifactId.isNotBlank()

/**
 * A Version target's id wins over the server ref's id; both are trimmed.
 */
internal fun ArtifactFamilyActionFacts.versionId(): String =
    when (val t = target) {
        is ArtifactDetailTarget.Version -> t.versionId.trim()
        else -> server.versionId.trim()
    }

/**
 * Any Disabled download policy counts here, whatever its reason, unlike in isReadOnly.
 */
private fun ArtifactFamilyActionFacts.downloadDisabled(): Boolean =
    context?.restrictions?.download is com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy.Disabled

/**
 * Any Disabled quote policy counts, whatever its reason.
 */
private fun ArtifactFamilyActionFacts.quoteDisabled(): Boolean =
    context?.restrictions?.quote is com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy.Disabled
