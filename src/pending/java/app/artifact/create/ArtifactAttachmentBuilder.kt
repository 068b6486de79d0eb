/*
 * Turns artifact sources (source files, quote materials and open requests) into
 * ProjectSourceAttachment values, and builds the send request for creating a new artifact of a
 * chosen family from one attachment. buildCreateWithFileSendRequest drives the flow. It localizes
 * the target name into a query and splits the query around that name. It then enriches the skill
 * reference from the home config, prepends the attachment XML and swaps the name for a reference
 * tag. Inputs are trimmed and blanks fall back to other fields; only a blank file id stops an
 * attachment from being built.
 */
package app.artifact.create

import android.content.Context
import app.chat.source.AttachmentFormatter
import app.chat.source.ProjectSourceAttachment
import com.cybetor.core.models.artifact.ArtifactFamilyTurnContext
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.chat.ChatV2RouteFile
import com.cybetor.core.models.resource.ResourceStatus
import com.therouter.TheRouter
import app.home.config.HomeConfigRepository
import app.artifact2.ArtifactFamilyQuoteMaterial
import app.artifact2.ArtifactSourceFileIdKind
import app.artifact2.SourceFile
import app.home.input2.HomeInputReference
import app.home.input2.HomeInputSendRequest
import app.common.ids.ResourceIds
import app.chat.input.InputReference
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Artifact input-entry helpers.
 */
internal object ArtifactAttachmentBuilder {

    /**
     * Passes the source file's fileType as both file type and business type.
     */
    fun attachmentFromSourceFile(
        sourceFile: SourceFile,
        context: ArtifactFamilyTurnContext?,
    ): ProjectSourceAttachment? {
        return buildAttachment(
            fileIdRaw = sourceFile.sourceFileId,
            kind = sourceFile.sourceFileIdKind,
            titleRaw = sourceFile.title,
            fileTypeRaw = sourceFile.fileType,
            artifactIdRaw = sourceFile.artifactId,
            versionIdRaw = sourceFile.versionId,
            fileUrlRaw = sourceFile.displayUrl,
            previewUrlRaw = sourceFile.previewUrl,
            pdfUrlRaw = sourceFile.pdfUrl,
            businessTypeRaw = sourceFile.fileType,
            context = context,
        )
    }

    /**
     * Unlike a source file, a material supplies its own business type; buildAttachment falls back
     * to the file type when it is blank.
     */
    fun attachmentFromMaterial(
        material: ArtifactFamilyQuoteMaterial,
        context: ArtifactFamilyTurnContext?,
    ): ProjectSourceAttachment? {
        return buildAttachment(
            fileIdRaw = material.sourceFileId,
            kind = material.sourceFileIdKind,
            titleRaw = material.title,
            fileTypeRaw = material.fileType,
            artifactIdRaw = material.artifactId,
            versionIdRaw = material.versionId,
            fileUrlRaw = material.displayUrl,
            previewUrlRaw = material.previewUrl,
            pdfUrlRaw = material.pdfUrl,
            businessTypeRaw = material.businessType,
            context = context,
        )
    }

    fun attachmentFromOpenRequest(request: ArtifactOpenRequest): ProjectSourceAttachment? {
        // Prefers the version id, then the output id, then the file id; if all are blank, no
        // attachment is built.
        val fileId = firstNonBlank(request.ref.versionId, request.ref.outputId, request.ref.fileId)
        if (fileId.isBlank()) return null
        // The chain ends with the file id, so the display name is never blank here.
        val title = firstNonBlank(request.ref.title, request.ref.fileName, fileId)
        return ProjectSourceAttachment(
            fileId = fileId,
            displayName = title,
            fileType = request.ref.fileType,
            fileUrl = firstNonBlank(request.ref.fileUrl, request.ref.downloadUrl, request.ref.zipUrl),
            previewUrl = request.ref.previewUrl,
            pdfUrl = request.ref.pdfUrl,
            thumbnailUrl = request.ref.previewUrl,
            artifactId = request.ref.artifactId,
            editFileId = request.ref.versionId.ifBlank { fileId },
            versionId = request.ref.versionId.ifBlank { fileId },
            businessType = firstNonBlank(request.ref.outputType, request.ref.fileType),
            refType = "artifact",
            questionId = request.origin.questionId,
            requestId = request.origin.conversationId.ifBlank { request.origin.taskId },
            status = ResourceStatus.ANALYZE_SUCCESS,
        )
    }

    private fun enrichTargetReferenceFromHomeConfig(source: InputReference): InputReference {
        // runCatching turns a lookup exception into null, which like a missing repository or no
        // match returns the source unchanged.
        val resolved = runCatching {
            TheRouter.get(HomeConfigRepository::class.java)?.resolveSelection(source.toHomeConfigQuery())
        }.getOrNull()
            ?: return source
        // Values already on the source always win over resolved ones. With forceGenericSkillIcon
        // set, the icons are left exactly as the source has them. skillName falls back to the
        // resolved skill name, then to the resolved label.
        val preserveIcons = source.forceGenericSkillIcon
        return source.copy(
            key = source.key.ifBlank { resolved.key.orEmpty() },
            iconUrl = if (!preserveIcons) source.iconUrl.ifNonBlank() ?: resolved.iconUrl.ifNonBlank() else source.iconUrl,
            darkIconUrl = if (!preserveIcons) source.darkIconUrl.ifNonBlank() ?: resolved.darkIconUrl.ifNonBlank() else source.darkIconUrl,
            legacySubOfficeId = source.legacySubOfficeId.ifNonBlank() ?: resolved.legacySubOfficeId.ifNonBlank(),
            rawLegacySubOfficeId = source.rawLegacySubOfficeId.ifNonBlank() ?: resolved.rawLegacySubOfficeId.ifNonBlank(),
            skillName = source.skillName.ifNonBlank() ?: resolved.skillName.ifNonBlank() ?: resolved.label.ifNonBlank(),
        )
    }

    /**
     * Shared normalizer for file and material sources. It trims every string, rejects a blank file
     * id, and uses kind to decide whether the file id also serves as the version id or the edit
     * id.
     */
    private fun buildAttachment(
        fileIdRaw: String,
        kind: ArtifactSourceFileIdKind?,
        titleRaw: String,
        fileTypeRaw: String,
        artifactIdRaw: String?,
        versionIdRaw: String?,
        fileUrlRaw: String?,
        previewUrlRaw: String?,
        pdfUrlRaw: String?,
        businessTypeRaw: String?,
        context: ArtifactFamilyTurnContext?,
    ): ProjectSourceAttachment? {
        val fileId = fileIdRaw.trim()
        if (fileId.isBlank()) return null
        // For example, versionIdRaw null with kind ArtifactVersionId and fileId "f1" gives "f1".
        // Any other kind leaves it null, which becomes empty below.
        val versionId = versionIdRaw.orEmpty().trim().ifBlank {
            fileId.takeIf { kind == ArtifactSourceFileIdKind.ArtifactVersionId }
        }
        // An empty title falls back to the file id.
        val title = titleRaw.trim().ifBlank { fileId }
        val fileType = fileTypeRaw.trim()
        // An empty business type falls back to the trimmed file type.
        val businessType = businessTypeRaw.orEmpty().trim().ifBlank { fileType }
        // The preview URL doubles as the thumbnail.
        return ProjectSourceAttachment(
            fileId = fileId,
            displayName = title,
            fileType = fileType,
            fileUrl = fileUrlRaw.orEmpty().trim(),
            previewUrl = previewUrlRaw.orEmpty().trim(),
            pdfUrl = pdfUrlRaw.orEmpty().trim(),
            thumbnailUrl = previewUrlRaw.orEmpty().trim(),
            artifactId = artifactIdRaw.orEmpty().trim(),
            editFileId = fileId.takeIf { kind == ArtifactSourceFileIdKind.EditFileId }.orEmpty(),
            versionId = versionId.orEmpty(),
            businessType = businessType,
            refType = "artifact",
            questionId = context?.questionId.orEmpty(),
            requestId = context?.requestId.orEmpty(),
            status = ResourceStatus.ANALYZE_SUCCESS,
        )
    }

    /**
     * Looks up the localized family name and inserts it into the create-with-file query template.
     * It then splits that text around the name, with a skill reference for the family.
     */
    fun buildTargetQueryParts(
        context: Context,
        attachment: ProjectSourceAttachment,
        target: ArtifactFamily,
    ): ProjectDetailCreateWithArtifactQueryParts {
        val targetName = context.getString(target.getTypeNameResId())
        val fullText = context.getString(ResourceIds.artifactCreateWithFileQuery, targetName)
        val targetReference = target.createSkillReference(targetName)
        return splitAroundTarget(
            targetName = targetName,
            targetReference = targetReference,
            fullText = fullText,
        )
    }

    /**
     * Splits fullText at the first occurrence of targetName. For example, "PPT" in "Make a PPT
     * now" gives "Make a " before and " now" after. A blank or missing name puts the whole text
     * before the reference and leaves the after part empty, so the reference ends up at the end of
     * the query.
     */
    fun splitAroundTarget(
        targetName: String,
        targetReference: InputReference,
        fullText: String,
    ): ProjectDetailCreateWithArtifactQueryParts {
        val targetIndex = targetName.takeIf { it.isNotBlank() }?.let { fullText.indexOf(it) } ?: -1
        return if (targetIndex >= 0) {
            ProjectDetailCreateWithArtifactQueryParts(
                fullText = fullText,
                beforeReference = fullText.substring(0, targetIndex),
                afterReference = fullText.substring(targetIndex + targetName.length),
                targetReference = targetReference,
            )
        } else {
            ProjectDetailCreateWithArtifactQueryParts(
                fullText = fullText,
                beforeReference = fullText,
                afterReference = "",
                targetReference = targetReference,
            )
        }
    }

    /**
     * Maps null or blank to null, so the ?: chains skip empty values.
     */
    private fun String?.ifNonBlank(): String? {
        return this?.takeIf { it.isNotBlank() }
    }

    /**
     * Builds the home-config lookup key. A blank key becomes null, and a null displayText or
     * skillName defaults to the label.
     */
    private fun InputReference.toHomeConfigQuery(): HomeInputReference {
        return HomeInputReference(
            id = id,
            key = key.ifNonBlank(),
            label = label,
            iconUrl = iconUrl,
            darkIconUrl = darkIconUrl,
            legacySubOfficeId = legacySubOfficeId,
            rawLegacySubOfficeId = rawLegacySubOfficeId,
            null,
            refType = refType,
            displayText = displayText ?: label,
            skillName = skillName ?: label,
            fileType = fileType,
            fileName = fileName,
            groupId = groupId,
        )
    }

    /**
     * enrichTargetReference may be swapped by the caller; the default reads the home config.
     */
    fun buildCreateWithFileSendRequest(
        context: Context,
        attachment: ProjectSourceAttachment,
        target: ArtifactFamily,
        enrichTargetReference: (InputReference) -> InputReference = ::enrichTargetReferenceFromHomeConfig,
    ): HomeInputSendRequest {
        val parts = buildTargetQueryParts(context, attachment, target)
        val attachmentXml = AttachmentFormatter.formatAttachments(listOf(attachment))
        // Enrichment runs first, so a generic-icon skill ends with null icons whatever enrichment
        // kept.
        val reference = enrichTargetReference(parts.targetReference).clearIfSkillFlag()
        // The query order is attachment XML, text before the name, reference tag, then text after
        // the name.
        val sendQuery = attachmentXml + parts.beforeReference + buildReferenceXml(reference) + parts.afterReference
        return HomeInputSendRequest(
            sendQuery = sendQuery,
            externalFileIds = listOf(attachment.fileId).filter { it.isNotBlank() },
            routeFiles = listOf(attachment.toChatRouteFile()),
            businessType = target.getTypeKey(),
            source = "artifact_create_with_file",
        )
    }

    /**
     * Wraps the reference as a one-element JSON array inside a reference tag. ref_type and
     * file_type are always "skill". The other keys are written only when non-blank, and
     * force_generic_skill_icon only when true.
     */
    private fun buildReferenceXml(reference: InputReference): String {
        // A blank skill name falls back to the label.
        val skillName = reference.skillName.ifNonBlank() ?: reference.label
        val referenceJson = buildJsonObject {
            put(
                key = "ref_type",
                value = "skill",
            )
            put(
                key = "file_type",
                value = "skill",
            )
            if (skillName.isNotBlank()) {
                put(
                    key = "file_name",
                    value = skillName,
                )
                put(
                    key = "skill_name",
                    value = skillName,
                )
            }
            if (reference.id.isNotBlank()) {
                put(
                    key = "skill_id",
                    value = reference.id,
                )
            }
            if (reference.key.isNotBlank()) {
                put(
                    key = "skill_key",
                    value = reference.key,
                )
            }
            reference.legacySubOfficeId.ifNonBlank()?.let { legacySubOfficeId ->
                put(
                    key = "legacy_sub_office_id",
                    value = legacySubOfficeId,
                )
            }
            reference.iconUrl.ifNonBlank()?.let { iconUrl ->
                put(
                    key = "icon_url",
                    value = iconUrl,
                )
            }
            reference.darkIconUrl.ifNonBlank()?.let { darkIconUrl ->
                put(
                    key = "dark_icon_url",
                    value = darkIconUrl,
                )
            }
            if (reference.forceGenericSkillIcon) {
                put(
                    key = "force_generic_skill_icon",
                    value = true,
                )
            }
        }
        // Output looks like <reference>[{"ref_type":"skill","file_type":"skill",...}]</reference>.
        return "<reference>${JsonArray(listOf(referenceJson))}</reference>"
    }

    /**
     * The file id fills both fileId and sourceFileId. The preview URL is the first non-blank of
     * the preview, pdf, file and thumbnail URLs.
     */
    private fun ProjectSourceAttachment.toChatRouteFile(): ChatV2RouteFile {
        return ChatV2RouteFile(
            fileId = fileId,
            sourceFileId = fileId,
            artifactId = artifactId,
            filename = displayName,
            fileType = fileType,
            previewUrl = firstNonBlank(previewUrl, pdfUrl, fileUrl, thumbnailUrl),
            fileSize = fileSize.takeIf { it >= 0L },
        )
    }

    // A generic skill icon drops any specific icon URLs.
    private fun InputReference.clearIfSkillFlag(): InputReference {
        // Nulling both URLs keeps buildReferenceXml from writing icon_url or dark_icon_url for
        // such a skill.
        return if (forceGenericSkillIcon) {
            copy(iconUrl = null, darkIconUrl = null)
        } else {
            this
        }
    }
}
