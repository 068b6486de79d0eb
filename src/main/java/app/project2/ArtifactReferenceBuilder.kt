/*
 * Turns artifact descriptions from several sources (source files, quote materials, open requests
 * and product files) into ProjectArtifactCreateSourceAttachment values, then builds a "create with
 * file" HomeInputSendRequest from one of them. buildCreateRequest localizes the target label and
 * splits the query text around it. It then joins four pieces in order: an attachment reference
 * block, the text before the target, a skill reference block for the target, and the text after
 * it. The skill reference can be filled in from a HomeConfigRepository found through TheRouter.
 * References go out as JSON arrays wrapped in <reference> tags.
 */
package app.project2

import android.content.Context
import app.artifact2.ArtifactFamilyQuoteMaterial
import app.artifact2.ArtifactSourceFileIdKind
import app.artifact2.SourceFile
import app.chat.artifact.ArtifactRowMapper
import app.chat.input.InputReference
import app.common.ids.ResourceIds
import app.home.config.HomeConfigRepository
import app.home.input2.HomeInputReference
import app.home.input2.HomeInputSendRequest
import com.cybetor.core.models.artifact.ArtifactFamilyTurnContext
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.chat.ChatV2RouteFile
import com.cybetor.core.models.resource.ResourceStatus
import com.therouter.TheRouter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object ArtifactReferenceBuilder {
    @JvmField
    val sharedHelper = ArtifactRowMapper()

    /**
     * businessType is taken from fileType, so business_type always matches the file type here. The
     * result is null when the trimmed sourceFileId is blank.
     */
    fun fromSourceFile(
        sourceFile: SourceFile,
        turnContext: ArtifactFamilyTurnContext? = null,
    ): ProjectArtifactCreateSourceAttachment? = createAttachment(
        sourceFileId = sourceFile.sourceFileId,
        sourceFileIdKind = sourceFile.sourceFileIdKind,
        title = sourceFile.title,
        fileType = sourceFile.fileType,
        artifactId = sourceFile.artifactId,
        versionId = sourceFile.versionId,
        fileUrl = sourceFile.displayUrl,
        previewUrl = sourceFile.previewUrl,
        pdfUrl = sourceFile.pdfUrl,
        businessType = sourceFile.fileType,
        turnContext = turnContext,
    )

    /**
     * Same mapping as fromSourceFile, except businessType comes from the material.
     * createAttachment falls back to fileType only when that value is blank.
     */
    fun fromMaterial(
        material: ArtifactFamilyQuoteMaterial,
        turnContext: ArtifactFamilyTurnContext? = null,
    ): ProjectArtifactCreateSourceAttachment? = createAttachment(
        sourceFileId = material.sourceFileId,
        sourceFileIdKind = material.sourceFileIdKind,
        title = material.title,
        fileType = material.fileType,
        artifactId = material.artifactId,
        versionId = material.versionId,
        fileUrl = material.displayUrl,
        previewUrl = material.previewUrl,
        pdfUrl = material.pdfUrl,
        businessType = material.businessType,
        turnContext = turnContext,
    )

    fun fromOpenRequest(request: ArtifactOpenRequest): ProjectArtifactCreateSourceAttachment? {
        val ref = request.ref
        // The id is chosen by firstNonBlank from versionId, then outputId, then fileId. A blank
        // result means there is no usable id, so no attachment is built.
        val fileId = ProjectProductArtifactMapper.firstNonBlank(ref.versionId, ref.outputId, ref.fileId)
        if (fileId.isBlank()) return null

        // Values are not trimmed here, unlike in createAttachment. When versionId is blank,
        // editFileId and versionId both reuse the chosen id: a ref with only outputId "o1" gets
        // versionId "o1". requestId prefers conversationId and falls back to taskId.
        return ProjectArtifactCreateSourceAttachment(
            fileId = fileId,
            displayName = ProjectProductArtifactMapper.firstNonBlank(ref.title, ref.fileName, fileId),
            fileType = ref.fileType,
            fileUrl = ProjectProductArtifactMapper.firstNonBlank(ref.fileUrl, ref.downloadUrl, ref.zipUrl),
            previewUrl = ref.previewUrl,
            pdfUrl = ref.pdfUrl,
            thumbnailUrl = ref.previewUrl,
            artifactId = ref.artifactId,
            editFileId = ref.versionId.ifBlank { fileId },
            versionId = ref.versionId.ifBlank { fileId },
            businessType = ProjectProductArtifactMapper.firstNonBlank(ref.outputType, ref.fileType),
            refType = "artifact",
            questionId = request.origin.questionId,
            requestId = request.origin.conversationId.ifBlank { request.origin.taskId },
            status = ResourceStatus.ANALYZE_SUCCESS,
        )
    }

    /**
     * Unlike the other builders, this one throws IllegalArgumentException rather than returning
     * null when no id can be chosen. Callers must expect the exception.
     */
    fun fromFile(file: ProjectProductFileUiModel): ProjectArtifactCreateSourceAttachment {
        val request = ProjectProductArtifactMapper.buildOpenRequest(file)
        return fromOpenRequest(request)
            ?: throw IllegalArgumentException("Project product create-with-file requires a valid artifact version id")
    }

    fun buildReferenceBlock(attachments: List<ProjectArtifactCreateSourceAttachment>): String {
        // Keeps only attachments that are ready; when none remain the result is "", not
        // an empty reference tag.
        val included = attachments.filter { attachment -> attachment.ready }
        if (included.isEmpty()) return ""
        val items = included.map { attachment -> attachment.toReferenceJson() }
        // Two ready attachments give "<reference>[{...},{...}]</reference>", with one JSON object
        // per attachment in list order.
        return "<reference>" + JsonArray(items).toString() + "</reference>"
    }

    /**
     * Values already on the reference always win. Resolved config values only fill blank or null
     * fields, and skillName can fall back further to the resolved label.
     */
    fun enrichTargetReferenceFromHomeConfig(reference: InputReference): InputReference {
        // runCatching turns any exception from the router lookup or resolveSelection into null. A
        // missing repository or a null selection also returns the reference unchanged.
        val resolved = runCatching {
            TheRouter.get(HomeConfigRepository::class.java)
                ?.resolveSelection(reference.toLookupRequest())
        }.getOrNull() ?: return reference
        return reference.copy(
            key = reference.key.ifBlank { resolved.key.orEmpty() },
            iconUrl = if (reference.forceGenericSkillIcon) {
                reference.iconUrl
            } else {
                reference.iconUrl.nonBlankOrNull() ?: resolved.iconUrl.nonBlankOrNull()
            },
            darkIconUrl = if (reference.forceGenericSkillIcon) {
                reference.darkIconUrl
            } else {
                reference.darkIconUrl.nonBlankOrNull() ?: resolved.darkIconUrl.nonBlankOrNull()
            },
            legacySubOfficeId = reference.legacySubOfficeId.nonBlankOrNull()
                ?: resolved.legacySubOfficeId.nonBlankOrNull(),
            rawLegacySubOfficeId = reference.rawLegacySubOfficeId.nonBlankOrNull()
                ?: resolved.rawLegacySubOfficeId.nonBlankOrNull(),
            skillName = reference.skillName.nonBlankOrNull()
                ?: resolved.skillName.nonBlankOrNull()
                ?: resolved.label.nonBlankOrNull(),
        )
    }

    /**
     * Every string is trimmed. A blank trimmed sourceFileId yields null, so callers get either a
     * usable id or nothing.
     */
    fun createAttachment(
        sourceFileId: String,
        sourceFileIdKind: ArtifactSourceFileIdKind,
        title: String,
        fileType: String,
        artifactId: String?,
        versionId: String?,
        fileUrl: String?,
        previewUrl: String?,
        pdfUrl: String?,
        businessType: String?,
        turnContext: ArtifactFamilyTurnContext?,
    ): ProjectArtifactCreateSourceAttachment? {
        val fileId = sourceFileId.trim()
        if (fileId.isBlank()) return null
        // An explicit versionId wins. Otherwise the source id doubles as the version only when its
        // kind is ArtifactVersionId, and any other kind leaves the version empty.
        val resolvedVersionId = versionId.orEmpty().trim().ifBlank {
            if (sourceFileIdKind == ArtifactSourceFileIdKind.ArtifactVersionId) fileId else null
        }
        // Example: sourceFileId " e1 ", kind EditFileId, versionId null gives fileId "e1",
        // editFileId "e1" and versionId "". A blank title falls back to the file id, and
        // thumbnailUrl reuses previewUrl.
        return ProjectArtifactCreateSourceAttachment(
            fileId = fileId,
            displayName = title.trim().ifBlank { fileId },
            fileType = fileType.trim(),
            fileUrl = fileUrl.orEmpty().trim(),
            previewUrl = previewUrl.orEmpty().trim(),
            pdfUrl = pdfUrl.orEmpty().trim(),
            thumbnailUrl = previewUrl.orEmpty().trim(),
            artifactId = artifactId.orEmpty().trim(),
            editFileId = fileId.takeIf { sourceFileIdKind == ArtifactSourceFileIdKind.EditFileId }.orEmpty(),
            versionId = resolvedVersionId.orEmpty(),
            businessType = businessType.orEmpty().trim().ifBlank { fileType.trim() },
            refType = "artifact",
            questionId = turnContext?.questionId.orEmpty(),
            requestId = turnContext?.requestId.orEmpty(),
            status = ResourceStatus.ANALYZE_SUCCESS,
        )
    }

    /**
     * enrichTargetReference is a parameter so callers can swap out the home-config lookup. The
     * default resolves missing skill data through enrichTargetReferenceFromHomeConfig.
     */
    fun buildCreateRequest(
        context: Context,
        attachment: ProjectArtifactCreateSourceAttachment,
        target: AttachmentTarget,
        enrichTargetReference: (InputReference) -> InputReference = ArtifactReferenceBuilder::enrichTargetReferenceFromHomeConfig,
    ): HomeInputSendRequest {
        val queryParts = buildQueryParts(
            context = context,
            attachment = attachment,
            target = target,
        )
        return buildCreateRequestFromParts(
            attachment = attachment,
            target = target,
            queryParts = queryParts,
            enrichTargetReference = enrichTargetReference,
        )
    }

    fun buildQueryParts(
        context: Context,
        attachment: ProjectArtifactCreateSourceAttachment,
        target: AttachmentTarget,
    ): ProjectArtifactCreateWithFileQueryParts {
        // The localized label is inserted into the createWithTargetQuery format string. The same
        // label names the skill built by toAgentSkill, which is what lets splitAroundTarget find
        // it again.
        val targetName = context.getString(target.labelRes())
        val fullText = context.getString(ResourceIds.createWithTargetQuery, targetName)
        val baseReference = target.toAgentSkill(targetName)
        return splitAroundTarget(
            targetName = targetName,
            targetReference = baseReference,
            fullText = fullText,
        )
    }

    fun splitAroundTarget(
        targetName: String,
        targetReference: InputReference,
        fullText: String,
    ): ProjectArtifactCreateWithFileQueryParts {
        // A blank name or a name not found in the text gives -1. The first occurrence is used:
        // targetName "Slides" in "Create Slides from file" gives before "Create " and after " from
        // file".
        val targetIndex = targetName.takeIf { it.isNotBlank() }?.let { fullText.indexOf(it) } ?: -1
        return if (targetIndex >= 0) {
            ProjectArtifactCreateWithFileQueryParts(
                fullText = fullText,
                beforeReference = fullText.substring(0, targetIndex),
                afterReference = fullText.substring(targetIndex + targetName.length),
                targetReference = targetReference,
            )
        } else {
            // When the label cannot be located, the whole text becomes the before part, so the
            // skill block ends up appended after all the text.
            ProjectArtifactCreateWithFileQueryParts(
                fullText = fullText,
                beforeReference = fullText,
                afterReference = "",
                targetReference = targetReference,
            )
        }
    }

    fun buildCreateRequestFromParts(
        attachment: ProjectArtifactCreateSourceAttachment,
        target: AttachmentTarget,
        queryParts: ProjectArtifactCreateWithFileQueryParts,
        enrichTargetReference: (InputReference) -> InputReference,
    ): HomeInputSendRequest {
        // Order matters: attachment block, text before the target, skill block, text after the
        // target. An attachment that is not ready contributes an empty string, not an empty tag.
        val sendQuery = buildString {
            append(buildReferenceBlock(listOf(attachment)))
            append(queryParts.beforeReference)
            // Enrichment runs before stripping. A reference forced to the generic icon therefore
            // loses both icon URLs even if config or the reference had them.
            append(buildSkillReferenceBlock(enrichTargetReference(queryParts.targetReference).stripForceGenericFlag()))
            append(queryParts.afterReference)
        }
        // Blank ids are filtered out, so this list holds zero or one id.
        val externalFileIds = listOf(attachment.fileId).filter(String::isNotBlank)
        val routeFiles = listOf(attachment.toChatRouteFile())
        return HomeInputSendRequest(
            sendQuery = sendQuery,
            externalFileIds = externalFileIds,
            routeFiles = routeFiles,
            businessType = target.skillKey(),
            source = "artifact_create_with_file",
        )
    }

    /**
     * The skill name prefers skillName and falls back to label. If both are blank, file_name and
     * skill_name are left out. Optional fields are written only when non-blank.
     */
    fun buildSkillReferenceBlock(reference: InputReference): String {
        val skillName = reference.skillName.nonBlankOrNull() ?: reference.label
        val item = buildJsonObject {
            put("ref_type", "skill")
            put("file_type", "skill")
            if (skillName.isNotBlank()) {
                put("file_name", skillName)
                put("skill_name", skillName)
            }
            if (reference.id.isNotBlank()) put("skill_id", reference.id)
            if (reference.key.isNotBlank()) put("skill_key", reference.key)
            reference.legacySubOfficeId.nonBlankOrNull()?.let { put("legacy_sub_office_id", it) }
            reference.iconUrl.nonBlankOrNull()?.let { put("icon_url", it) }
            reference.darkIconUrl.nonBlankOrNull()?.let { put("dark_icon_url", it) }
            // The flag is written only when true. After stripForceGenericFlag it survives while
            // both icon fields are already null.
            if (reference.forceGenericSkillIcon) put("force_generic_skill_icon", true)
        }
        return buildString {
            append("<reference>")
            append(JsonArray(listOf(item)).toString())
            append("</reference>")
        }
    }

    // A generic skill icon drops any configured icon URLs.
    fun InputReference.stripForceGenericFlag(): InputReference =
        if (forceGenericSkillIcon) copy(iconUrl = null, darkIconUrl = null) else this

    fun ProjectArtifactCreateSourceAttachment.toReferenceJson(): JsonObject = buildJsonObject {
        // A blank refType is written as "knowledge". The builders here always set "artifact".
        put("ref_type", refType.ifBlank { "knowledge" })
        put("file_id", fileId)
        put("file_name", displayName)
        if (fileType.isNotBlank()) put("file_type", fileType)
        if (fileUrl.isNotBlank()) put("file_url", fileUrl)
        if (previewUrl.isNotBlank()) put("preview_url", previewUrl)
        if (pdfUrl.isNotBlank()) put("pdf_url", pdfUrl)
        if (thumbnailUrl.isNotBlank()) put("thumbnail_url", thumbnailUrl)
        // A negative fileSize is treated as unknown and left out, while 0 is still written.
        if (fileSize >= 0L) put("file_size", JsonPrimitive(fileSize))
        if (artifactId.isNotBlank()) put("artifact_id", artifactId)
        if (editFileId.isNotBlank()) put("edit_file_id", editFileId)
        if (versionId.isNotBlank()) put("version_id", versionId)
        if (businessType.isNotBlank()) put("business_type", businessType)
    }

    /**
     * The route file's url prefers previewUrl, then pdfUrl, fileUrl and thumbnailUrl. size is null
     * when fileSize is negative.
     */
    fun ProjectArtifactCreateSourceAttachment.toChatRouteFile(): ChatV2RouteFile = ChatV2RouteFile(
        id = fileId,
        fileId = fileId,
        resourceId = artifactId,
        fileName = displayName,
        url = ProjectProductArtifactMapper.firstNonBlank(previewUrl, pdfUrl, fileUrl, thumbnailUrl),
        size = fileSize.takeIf { it >= 0L },
    )

    /**
     * The first eight arguments are positional, and the eighth is always null. displayText and
     * skillName fall back to label when null.
     */
    fun InputReference.toLookupRequest(): HomeInputReference = HomeInputReference(
        id,
        key.nonBlankOrNull(),
        label,
        iconUrl,
        darkIconUrl,
        legacySubOfficeId,
        rawLegacySubOfficeId,
        null,
        refType = refType,
        displayText = displayText ?: label,
        skillName = skillName ?: label,
        fileType = fileType,
        fileName = fileName,
        fromSkillBar = fromSkillBar,
    )

    /**
     * Null and blank strings both map to null, which lets ?: chains skip empty values.
     */
    fun String?.nonBlankOrNull(): String? = this?.takeIf { it.isNotBlank() }
}
