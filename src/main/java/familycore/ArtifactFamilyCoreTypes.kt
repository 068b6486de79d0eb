package familycore

import artifact.family.ArtifactDetailLevel
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyRenderToken
import artifact.family.ArtifactFamilyRuntimeSnapshot
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.family.ArtifactPreviewClassifier
import com.cybetor.core.models.artifact.ArtifactFamilyEntrySource

/** The family view model's names for the family model's types. */
typealias ArtifactFamilyChildToken = ArtifactFamilyRenderToken
typealias ArtifactRenderSource = ArtifactFamilySourceEnvelope
typealias ArtifactRenderSourceKind = ArtifactDetailLevel
typealias ArtifactFamilyRuntimeState = ArtifactFamilyRuntimeSnapshot

/** Which family page shows a render source; null when none fits. */
object ArtifactFamilyResolver {
    fun resolve(source: ArtifactFamilySourceEnvelope): ArtifactFamily? = ArtifactPreviewClassifier.classify(source)
}

/** What the family host shows: the resolving state, the child page, or a terminal screen. */
enum class ArtifactFamilyPresentation {
    Resolving,
    Child,
    TerminalError,
    TerminalUnsupported,
}

/**
 * The key of what a render source shows: family, kind, the ids and the content it carries. Two
 * renders with the same key show the same content.
 */
fun ArtifactFamilySourceEnvelope.sourceKey(family: ArtifactFamily): String =
    listOf(
        family.name,
        sourceKind.name,
        phase?.name.orEmpty(),
        ref.artifactId,
        ref.versionId,
        ref.editFileId,
        ref.artifactOutputId,
        ref.fileUrl,
        ref.previewUrl,
        ref.pdfUrl,
        ref.pageUrls.size.toString(),
        aggregate.contentText.length.toString(),
        aggregate.pageHtmls.size.toString(),
        aggregate.codeBlocks.size.toString(),
    ).joinToString("|")

/** Whether two render sources of one family are the same child (same kind and artifact ids). */
fun isSameChild(
    current: ArtifactFamilySourceEnvelope,
    next: ArtifactFamilySourceEnvelope,
    family: ArtifactFamily,
): Boolean {
    if (current.sourceKind != next.sourceKind) return false
    if (ArtifactFamilyResolver.resolve(current) != family || ArtifactFamilyResolver.resolve(next) != family) return false
    val a = current.ref
    val b = next.ref
    val id = a.versionId.ifBlank { a.artifactId }.trim()
    return id.isNotBlank() && id == b.versionId.ifBlank { b.artifactId }.trim()
}

/** The entry source as analytics names it. */
fun ArtifactFamilyEntrySource.trackingName(): String =
    when (this) {
        ArtifactFamilyEntrySource.ProjectDetailArtifactCard -> "project_detail_artifact_card"
        ArtifactFamilyEntrySource.ProjectDetailMyWorks -> "project_detail_my_works"
        ArtifactFamilyEntrySource.MyWorksProjectList -> "my_works_project_list"
        ArtifactFamilyEntrySource.ProjectProductsGatewayList -> "project_products_gateway_list"
    }
