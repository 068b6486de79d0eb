/*
 * Turns action facts about a finalized artifact into share requests. resolveShareResult builds a
 * quote request first and passes it to buildCreateWithFileRequest, because the create-with-file
 * sheet is offered only alongside a quote. The sheet wins when both exist, a direct quote comes
 * next, and Hidden covers the rest. Both builders map the facts' entry source to a destination and
 * pick a source file id by a fixed priority; a bare artifact id is accepted only for the
 * home-input entry. Each request carries a fresh random action token.
 */
package artifact.preview

import app.artifact2.ArtifactDestination
import app.artifact2.ArtifactFamilyQuoteMaterial
import app.artifact2.ArtifactFamilyQuoteRequest
import app.artifact2.ArtifactSourceFileIdKind
import app.artifact2.ComposerEntry
import app.artifact2.CreateWithFileSheetRequest
import app.artifact2.SourceFile
import artifact.family.ArtifactFamilyActionFacts
import artifact.family.ArtifactFamilyRenderRef
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactFamilyEntrySource
import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy
import java.util.UUID

object ArtifactRequestFactory {
    fun isListSource(
        composer: ComposerEntry
    ): Boolean {
        // Only HomeInput counts as a list source, which lets resolveArtifactId
        // fall back to a bare artifactId.
        return when (composer) {
            ComposerEntry.HomeInput -> true
            is ComposerEntry.CurrentProjectComposer -> false
            else -> false
        }
    }

    /**
     * Maps an entry source to where the create-with-file sheet lands: the two project-detail
     * sources stay in the current project, copying each context field (all null when context is
     * null), while the two list sources start a new project. The when has no else branch, so a new
     * entry source will not compile until it is mapped here and in buildProjectEntrySource.
     */
    fun buildProjectSource(
        source: ArtifactFamilyEntrySource,
        context: ArtifactFamilyProjectContext?
    ): ArtifactDestination {
        return when (source) {
            ArtifactFamilyEntrySource.ProjectDetailArtifactCard,
            ArtifactFamilyEntrySource.ProjectDetailMyWorks -> {
                ArtifactDestination.CurrentProjectComposer(
                    sessionId = context
                        ?.sessionId,
                    projectId = context
                        ?.projectId,
                    officeId = context
                        ?.officeId,
                    mode = context
                        ?.mode
                )
            }

            ArtifactFamilyEntrySource
                .MyWorksProjectList,
            ArtifactFamilyEntrySource
                .ProjectProductsGatewayList -> {
                ArtifactDestination.NewProject
            }
        }
    }

    /**
     * Mirrors buildProjectSource for the quote flow; mapping the list sources to HomeInput is what
     * lets resolveArtifactId accept a bare artifact id.
     */
    fun buildProjectEntrySource(
        source: ArtifactFamilyEntrySource,
        context: ArtifactFamilyProjectContext?
    ): ComposerEntry {
        return when (source) {
            ArtifactFamilyEntrySource.ProjectDetailArtifactCard,
            ArtifactFamilyEntrySource.ProjectDetailMyWorks -> {
                ComposerEntry.CurrentProjectComposer(
                    sessionId = context
                        ?.sessionId,
                    projectId = context
                        ?.projectId,
                    officeId = context
                        ?.officeId,
                    mode = context
                        ?.mode
                )
            }

            ArtifactFamilyEntrySource
                .MyWorksProjectList,
            ArtifactFamilyEntrySource
                .ProjectProductsGatewayList -> {
                ComposerEntry.HomeInput
            }
        }
    }

    fun buildCreateWithFileRequest(
        facts: ArtifactFamilyActionFacts,
        supportsCreateWithFile: (String) -> Boolean,
        quoteRequest: ArtifactFamilyQuoteRequest?
    ): CreateWithFileSheetRequest? {
        // The sheet is offered only for finalized content with final authority and no preview-only
        // reason; any failing check withholds it.
        if (
            !facts.hasFinalAuthority ||
            facts.phase != ArtifactContentPhase.Finalized ||
            facts.hasPreviewOnlyReason()
        ) {
            return null
        }

        // Without an entry source there is no destination to build, so no sheet is offered.
        val source = facts.context?.source
            ?: return null
        val destination = buildProjectSource(
            source = source,
            context = facts.context
                ?.project
        )
        val sourceFile = buildArtifactReference(
            facts = facts
        ) ?: return null

        // The sheet always shows the quote option, so it is built only when a quote request exists
        // and the caller accepts this file type; otherwise resolveShareResult falls back to a
        // direct quote or Hidden.
        if (
            quoteRequest != null &&
            supportsCreateWithFile(sourceFile.fileType)
        ) {
            // Each call draws a new random token, so two requests built from the same facts get
            // different tokens.
            val token = UUID.randomUUID()
                .toString()
            return CreateWithFileSheetRequest(
                actionToken = token,
                destination = destination,
                sourceFile = sourceFile,
                showQuoteOption = true,
                quoteRequest = quoteRequest,
                project = facts.context
                    ?.project,
                turn = facts.context
                    ?.turn
            )
        }
        return null
    }

    /**
     * Picks the source file id by priority: the resolved version id, then the edit file id, then
     * the artifact output id, with no fallback to the bare artifact id. Example: a blank version
     * id with editFileId "e7" gives ("e7", EditFileId); all three blank gives null.
     */
    fun buildArtifactReference(
        facts: ArtifactFamilyActionFacts
    ): SourceFile? {
        val output = facts.server
        val versionId = facts.resolveVersionId()

        val node = when {
            !versionId.isNullOrBlank() -> {
                Pair(
                    versionId,
                    ArtifactSourceFileIdKind
                        .ArtifactVersionId
                )
            }

            !output.editFileId.isNullOrBlank() -> {
                Pair(
                    output.editFileId,
                    ArtifactSourceFileIdKind.EditFileId
                )
            }

            !output.artifactOutputId.isNullOrBlank() -> {
                Pair(
                    output.artifactOutputId,
                    ArtifactSourceFileIdKind
                        .ArtifactOutputId
                )
            }

            else -> {
                null
            }
        } ?: return null

        // The title falls back to the file name when blank, and each optional id or URL becomes
        // null instead of blank.
        return SourceFile(
            sourceFileId = node.first,
            sourceFileIdKind = node.second,
            title = output.title.ifBlank {
                output.fileName
            },
            fileType = output.fileType,
            artifactId = output.artifactId
                .orNullIfBlank(),
            versionId = versionId
                .orNullIfBlank(),
            displayUrl = output.fileUrl
                .orNullIfBlank(),
            previewUrl = output.previewUrl
                .orNullIfBlank(),
            pdfUrl = output.pdfUrl
                .orNullIfBlank()
        )
    }

    fun buildQuoteRequest(
        facts: ArtifactFamilyActionFacts
    ): ArtifactFamilyQuoteRequest? {
        // A preview-only reason does not block the quote here; only a Disabled quote restriction
        // does, and any other or missing policy lets it through.
        if (
            !facts.hasFinalAuthority ||
            facts.phase != ArtifactContentPhase.Finalized ||
            facts.context
                ?.restrictions
                ?.quote
                    is ArtifactQuoteEntryPolicy.Disabled
        ) {
            return null
        }

        val source = facts.context?.source
            ?: return null
        // The entry sets the destination and also decides whether resolveArtifactId may fall back
        // to a bare artifact id.
        val entry = buildProjectEntrySource(
            source = source,
            context = facts.context
                ?.project
        )
        val artifactRef = resolveArtifactId(
            output = facts.server,
            entry = entry
        ) ?: return null

        // The material's source id follows resolveArtifactId's priority, while its versionId field
        // comes from resolveVersionId, the value buildArtifactReference uses.
        return ArtifactFamilyQuoteRequest(
            actionToken = UUID.randomUUID()
                .toString(),
            destination = entry,
            material = ArtifactFamilyQuoteMaterial(
                sourceFileId = artifactRef.first,
                sourceFileIdKind = artifactRef.second,
                artifactId = facts.server
                    .artifactId
                    .orNullIfBlank(),
                versionId = facts.resolveVersionId()
                    .orNullIfBlank(),
                title = facts.server.title
                    .ifBlank {
                        facts.server.fileName
                    },
                fileType = facts.server.fileType,
                businessType = facts.server
                    .businessType
                    .orNullIfBlank(),
                displayUrl = facts.server.fileUrl
                    .orNullIfBlank(),
                previewUrl = facts.server.previewUrl
                    .orNullIfBlank(),
                pdfUrl = facts.server.pdfUrl
                    .orNullIfBlank()
            ),
            project = facts.context
                ?.project,
            turn = facts.context
                ?.turn
        )
    }

    /**
     * Uses the same priority as buildArtifactReference but reads versionId from the render ref and
     * adds a last step for list sources. Example: with only artifactId "a1" set, HomeInput yields
     * ("a1", ArtifactId), while CurrentProjectComposer yields null, so buildQuoteRequest returns
     * null.
     */
    private fun resolveArtifactId(
        output: ArtifactFamilyRenderRef,
        entry: ComposerEntry
    ): Pair<String, ArtifactSourceFileIdKind>? {
        if (
            !output.versionId
                .isNullOrBlank()
        ) {
            return Pair(
                output.versionId,
                ArtifactSourceFileIdKind
                    .ArtifactVersionId
            )
        }

        if (
            !output.editFileId
                .isNullOrBlank()
        ) {
            return Pair(
                output.editFileId,
                ArtifactSourceFileIdKind
                    .EditFileId
            )
        }

        if (
            !output.artifactOutputId
                .isNullOrBlank()
        ) {
            return Pair(
                output.artifactOutputId,
                ArtifactSourceFileIdKind
                    .ArtifactOutputId
            )
        }

        if (
            isListSource(
                composer = entry
            ) &&
            !output.artifactId.isNullOrBlank()
        ) {
            return Pair(
                output.artifactId,
                ArtifactSourceFileIdKind
                    .ArtifactId
            )
        }

        return null
    }

    /**
     * Possible outcomes of resolveShareResult: the create sheet, a direct quote, or no share
     * entry.
     */
    sealed interface ShareResult {
        data class OpenCreateSheet(
            val request: CreateWithFileSheetRequest
        ) : ShareResult

        data class DirectQuote(
            val request: ArtifactFamilyQuoteRequest
        ) : ShareResult

        data object Hidden : ShareResult
    }

    fun resolveShareResult(
        facts: ArtifactFamilyActionFacts,
        supportsCreateWithFile: (String) -> Boolean
    ): ShareResult {
        // The quote request must exist first, because buildCreateWithFileRequest requires it and
        // embeds it in the sheet request.
        val quoteRequest = buildQuoteRequest(
            facts = facts
        )
        val createWithFileRequest =
            buildCreateWithFileRequest(
                facts = facts,
                supportsCreateWithFile = supportsCreateWithFile,
                quoteRequest = quoteRequest
            )

        // The sheet takes precedence. A quote request with an unsupported file type becomes
        // DirectQuote, and with no quote request the result is Hidden, since the sheet cannot
        // exist without one.
        if (createWithFileRequest != null) {
            return ShareResult.OpenCreateSheet(
                request = createWithFileRequest
            )
        }
        if (quoteRequest != null) {
            return ShareResult.DirectQuote(
                request = quoteRequest
            )
        }
        return ShareResult.Hidden
    }

    /**
     * Maps null, empty and whitespace-only strings to null and returns any other value unchanged,
     * without trimming.
     */
    private fun String?.orNullIfBlank(): String? {
        return this?.takeIf(String::isNotBlank)
    }
}
