/*
 * Turns a composer draft snapshot and its source attachments into either a typed submit error or a
 * success carrying prompt text, attachments, template objects, skill capability options and
 * display facts. buildSubmitResult drives the work. It converts source attachments, then composer
 * attachments, into one local list through registerAttachment, which drops duplicates and rejects
 * alias clashes. It then builds the prompt with buildPromptText, checks for empty input and a bad
 * model preference, and merges skill identities in buildSkillCapabilities. The mapper holds no
 * state between calls except the plugin provider, which decides through PluginReferenceMapper
 * whether a reference is treated as a plugin.
 */
package app.landemex.submit

import app.analytics4.ExtraFilter
import analytics.toAttachment
import analytics.toExtraMap
import analytics.toReference
import app.chat.input.AttachmentStatus
import chatinput.ComposerAttachment
import app.chat.input.InputReference
import chatinput.TemplateAlter
import app.chat.source.AttachmentFormatter
import app.chat.source.ProjectDetailSourceAttachment
import app.ralvedor.LandeMexOfficialPluginReferencePayload
import app.ralvedor.PluginReferenceMapper
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexInputAttachment
import com.altavik.shared.chatv2.landemex.domain.LandeMexSkillCapabilityOptions
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitExtra
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitPayload
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserTemplateDisplayFact
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.primaryskill.ProjectDetailInputDraftSnapshot

/**
 * homeConfigPluginProvider is only handed to PluginReferenceMapper.fromSkillId in
 * lookupPluginInfo, so it decides which references take the plugin branch in isSkillReference and
 * buildSkillReference.
 */
internal class LandeMexSubmitMapper(
    private val homeConfigPluginProvider: (String) -> Any? = { null },
) {
    // Mapped with null options means the draft has no skill references at all, while Rejected
    // means two skill references agree on one identity field but disagree on another.
    private sealed interface SkillCapabilityResult {
        data class Mapped(val options: LandeMexSkillCapabilityOptions?) : SkillCapabilityResult
        data object Rejected : SkillCapabilityResult
    }

    // Keeps the first attachment seen for each key and returns an error only when a same-key
    // attachment clashes. For example, an existing fileId "f1" with url "a" and an incoming fileId
    // "f1" with url "b" give AttachmentAliasConflict. If the incoming url is null instead, the
    // incoming attachment is dropped without an error.
    fun registerAttachment(
        attachments: MutableList<LandeMexInputAttachment>,
        attachment: LandeMexInputAttachment,
        source: InputSource,
    ): SubmitResult.Error? {
        // Both sides go through attachmentKey, so the duplicate lookup is a linear scan that
        // depends on the same field priority for stored and incoming entries.
        val key = attachmentKey(attachment)
        val existing = attachments.firstOrNull { attachmentKey(it) == key }
        if (existing == null) {
            attachments += attachment
            return null
        }
        // Only whether a clashing field exists matters here; the returned field name is discarded.
        findAliasConflict(existing, attachment)?.let {
            return SubmitResult.Error(SubmitError.AttachmentAliasConflict, source)
        }
        return null
    }

    // The url entry falls back to templateFirstImage when the template url is blank, and
    // "template" is always written as 1.
    fun templateToReference(alter: TemplateAlter): JsonObject = buildJsonObject {
        put("id", alter.id)
        put("name", alter.name)
        alter.fileType.nonBlankOrNull()?.let { put("type", it) }
        alter.templateUrl().nonBlankOrNull()?.let { put("url", it) }
        put("template", 1)
        // The top-level "id" is written as given, but the id arrays use the trimmed id and are
        // skipped when it is blank; both keys share the same one-element array.
        alter.id.trim().takeIf { it.isNotBlank() }?.let { id ->
            val ids = JsonArray(listOf(JsonPrimitive(id)))
            put("template_ids", ids)
            put("ppt_template_ids", ids)
        }
        alter.templateFirstImage.nonBlankOrNull()?.let { put("template_first_image", it) }
        alter.templateType?.let { put("template_type", it) }
        alter.templateTypeL2.nonBlankOrNull()?.let { put("template_type_l2", it) }
    }

    // Yields zero or one object; buildSubmitResult uses it for the payload objects and for the
    // empty-input check, so a template alone counts as input.
    fun buildTemplateReferenceList(snapshot: ProjectDetailInputDraftSnapshot): List<JsonObject> =
        listOfNotNull(snapshot.templateAlter?.let { templateToReference(it) })

    // The prompt is a plain concatenation, in this order: formatted source attachments (only when
    // the flag is set), knowledge reference blocks, a deduplicated reference block, the primary
    // skill block, then the user text. Reordering these steps changes the text sent.
    fun buildPromptText(input: LandeMexComposerSubmitMapperInput): String = buildString {
        val snapshot = input.snapshot
        // Composer attachments whose first non-blank field matches a source attachment's first
        // non-blank field are left out of the knowledge block. This applies even when source
        // references are not put into the query.
        val sourceAttachmentIds = input.sourceAttachments
            .mapNotNull { it.firstNonBlankFileField() }
            .toSet()
        if (input.isIncludeSourceReferencesInQuery) {
            AttachmentFormatter.formatAttachments(input.sourceAttachments).nonBlankOrNull()?.let { append(it) }
        }
        // Only attachments that have no InputReference form go into the knowledge block; the rest
        // are handled by the next step.
        snapshot.attachments
            .filter { it.toReference() == null }
            .filter { it.firstNonBlankKnowledgeField() !in sourceAttachmentIds }
            .buildKnowledgeReferences()
            .nonBlankOrNull()
            ?.let { append(it) }
        // Deduplication is on the pair of id and scope, so two references with the same id but
        // different scopes both appear.
        snapshot.attachments
            .mapNotNull { it.toReference() }
            .distinctBy { it.id to it.scope }
            .takeIf { it.isNotEmpty() }
            ?.let { references ->
                append("<reference>")
                append(JsonArray(references.map { it.toExtraMap() }))
                append("</reference>")
            }
        // The primary skill is rendered with fromSkillBar = true, which adds "from_skill_bar": 1
        // when it is a skill.
        snapshot.primarySkill?.let { skill ->
            buildSkillReference(skill, fromSkillBar = true)?.let { append(it) }
        }
        // With no segments the raw text is used. Otherwise each segment contributes its text or
        // its reference block, and the joined result is trimmed once.
        val promptText = if (snapshot.segments.isEmpty()) {
            snapshot.text.trim()
        } else {
            buildString {
                snapshot.segments.forEach { segment ->
                    val reference = segment.reference
                    if (reference == null) {
                        append(segment.text)
                    } else {
                        // A segment reference for which buildSkillReference returns null adds
                        // nothing to the text.
                        buildSkillReference(
                            reference = reference,
                            fromSkillBar = false,
                        )?.let { append(it) }
                    }
                }
            }.trim()
        }
        append(promptText)
    }

    // Checks stop at the first failure. Source attachments are checked before composer
    // attachments, and attachments before text, model preference and skills, so an earlier error
    // hides later ones.
    fun buildSubmitResult(input: LandeMexComposerSubmitMapperInput): SubmitResult {
        // One list is shared by both loops, so a composer attachment can clash with a source
        // attachment that has the same key.
        val attachments = mutableListOf<LandeMexInputAttachment>()
        for (sourceAttachment in input.sourceAttachments) {
            val attachment = sourceAttachment.toInputAttachment()
                ?: return SubmitResult.Error(
                    error = SubmitError.SourceAttachmentMissingUrl,
                    source = InputSource.SourceAttachment,
                )
            registerAttachment(
                attachments = attachments,
                attachment = attachment,
                source = InputSource.SourceAttachment,
            )?.let { return it }
        }
        for (attachment in input.snapshot.attachments) {
            // A single attachment that is not READY fails the whole submit, even one that would
            // later be dropped as a duplicate.
            if (attachment.status != AttachmentStatus.READY) {
                return SubmitResult.Error(
                    error = SubmitError.AttachmentNotReady,
                    source = InputSource.Attachment,
                )
            }
            // The InputReference conversion is tried first; the direct conversion is the fallback,
            // and it fails only when the web, pdf and defaultAlter URLs are all blank.
            val nativeAttachment = attachment.toReference()?.toAttachment()
                ?: attachment.toAttachment()
                ?: return SubmitResult.Error(
                    error = SubmitError.AttachmentMissingUrl,
                    source = InputSource.Attachment,
                )
            registerAttachment(
                attachments = attachments,
                attachment = nativeAttachment,
                source = InputSource.Attachment,
            )?.let { return it }
        }

        // Built only after attachments pass, so attachment errors take priority over EmptyInput.
        val externalText = buildPromptText(input)
        val objects = buildTemplateReferenceList(input.snapshot)
        // Attachments do not count on their own here; they make the input non-empty only through
        // the reference blocks they add to the text.
        if (externalText.isBlank() && objects.isEmpty()) {
            return SubmitResult.Error(SubmitError.EmptyInput, InputSource.Text)
        }
        // toRequest is called here only to validate. Because buildSkillCapabilities later swallows
        // a failure of the same call, passing this check means the model fields there come from a
        // successful request.
        if (input.modelPreference != null) {
            runCatching { input.modelPreference.toRequest() }
                .onFailure {
                    return SubmitResult.Error(SubmitError.InvalidModelPreference, InputSource.ModelPreference)
                }
        }
        // SkillReferenceConflict is reported only after all other checks have passed.
        return when (val result = input.snapshot.buildSkillCapabilities(input.modelPreference)) {
            is SkillCapabilityResult.Mapped -> {
                val skillCapabilityOptions = result.options
                // inputAttachments leaves out artifact attachments, while displayFacts gets the
                // full list, so artifacts are shown in the message but not submitted as inputs.
                SubmitResult.Success(
                    LandeMexSubmitInput(
                        input =
                            LandeMexCommandInput(externalText),
                        canonicalModelPreference = input.modelPreference,
                        submitPayload =
                            LandeMexSubmitPayload(
                                inputAttachments = attachments.filterNot { it.isArtifactAttachment() },
                                skillCapabilityOptions = skillCapabilityOptions,
                                objects = objects,
                                extra =
                                    LandeMexSubmitExtra(
                                        goalMode = input.goalMode,
                                        additional = ExtraFilter.buildExtra(input.extra),
                                    ),
                                displayFacts =
                                    LandeMexUserMessageDisplayFacts(
                                        attachments = attachments,
                                        template = input.snapshot.templateAlter?.toTemplateDisplayFact(),
                                        skillCapabilityOptions = skillCapabilityOptions,
                                    ),
                            ),
                    ),
                )
            }
            SkillCapabilityResult.Rejected ->
                SubmitResult.Error(SubmitError.SkillReferenceConflict, InputSource.Skill)
        }
    }

    // Collects the primary skill first, then skill segment references in text order, and merges
    // them into identities. That order decides which identity comes first in skillIds and which
    // one supplies the fallback primarySkillId.
    private fun ProjectDetailInputDraftSnapshot.buildSkillCapabilities(
        modelPreference: LandeMexTurnModelPreference?,
    ): SkillCapabilityResult {
        // A primary skill that resolves as a plugin, or that is not otherwise a skill, is
        // excluded. This also turns off parameters below.
        val primarySkillReference = primarySkill?.takeIf { it.isSkillReference() }
        val skillReferences = buildList {
            primarySkillReference?.let { add(it) }
            segments.forEach { segment ->
                segment.reference?.takeIf { it.isSkillReference() }?.let { add(it) }
            }
        }
        if (skillReferences.isEmpty()) {
            return SkillCapabilityResult.Mapped(null)
        }
        // Identities sharing any field are merged in place; a differing shared field rejects the input.
        val identities = mutableListOf<SkillReferenceIdentity>()
        // Example: with identities [{id=a}, {key=k}] and an incoming {id=a, key=k}, the incoming
        // identity merges with index 0 and that entry is removed. The next entry, now at index 0,
        // also shares a field and is merged and removed, so a single {id=a, key=k} is inserted at
        // 0.
        for (reference in skillReferences) {
            var identity = reference.toSkillIdentity()
            var insertIndex: Int? = null
            var index = 0
            // index is not advanced after removeAt because the list shifts left; advancing would
            // skip the entry that moves into the removed slot.
            while (index < identities.size) {
                val existing = identities[index]
                if (!existing.sharesAnyField(identity)) {
                    index++
                    continue
                }
                // Example: an existing {id=a, key=k1} and an incoming {id=a, key=k2} share id but
                // differ on key, so the whole submit is rejected.
                if (existing.conflictsWith(identity)) {
                    return SkillCapabilityResult.Rejected
                }
                identity = existing.mergeWith(identity)
                if (insertIndex == null) {
                    insertIndex = index
                }
                identities.removeAt(index)
            }
            // The merged identity takes the position of the first entry it absorbed, so
            // first-appearance order is kept; an identity that matched nothing is appended.
            identities.add(insertIndex ?: identities.size, identity)
        }
        // A failing or absent model preference leaves all three model fields null instead of
        // failing.
        val request = runCatching { modelPreference?.toRequest() }.getOrNull()
        val skillIds = identities.mapNotNull { it.id }
        val skillKeys = identities.mapNotNull { it.key }
        val legacySubOfficeIds = identities.mapNotNull { it.legacySubOfficeId }
        // Parameters are sent only when there is a primary skill. Values are trimmed and blank
        // ones are dropped, so {"a": " x ", "b": " "} becomes {"a": "x"}.
        val parameters = if (primarySkillReference != null) {
            parameterValues
                .mapValues { it.value.value.trim() }
                .filterValues { it.isNotBlank() }
        } else {
            emptyMap()
        }
        // Uses the primary skill's own id, before merging, when it has one; otherwise the first
        // identity that has an id, which is usually the primary's merged entry because it was
        // added first.
        val primarySkillId = primarySkillReference?.toSkillIdentity()?.id
            ?: identities.firstNotNullOfOrNull { it.id }
        return SkillCapabilityResult.Mapped(
            LandeMexSkillCapabilityOptions(
                skillIds,
                skillKeys,
                legacySubOfficeIds,
                parameters,
                primarySkillId,
                request?.modelVersion,
                request?.modelId,
                request?.modelName,
            ),
        )
    }

    // Display text falls back to displayName, and blank values become null in every position.
    private fun InputReference.buildSkillInfo(displayName: String): LandeMexOfficialPluginReferencePayload =
        LandeMexOfficialPluginReferencePayload(
            displayText.nonBlankOrNull() ?: displayName.nonBlankOrNull(),
            displayName.nonBlankOrNull(),
            key.nonBlankOrNull(),
            id.nonBlankOrNull(),
        )

    // Returns the first field whose trimmed values are both present and differ.
    private fun findAliasConflict(
        existing: LandeMexInputAttachment,
        incoming: LandeMexInputAttachment,
    ): String? = listOf(
        "id" to (existing.id to incoming.id),
        "file_id" to (existing.fileId to incoming.fileId),
        "name" to (existing.name to incoming.name),
        "file_name" to (existing.fileName to incoming.fileName),
        "type" to (existing.type to incoming.type),
        "file_type" to (existing.fileType to incoming.fileType),
        "url" to (existing.url to incoming.url),
        "file_url" to (existing.fileUrl to incoming.fileUrl),
        "preview_url" to (existing.previewUrl to incoming.previewUrl),
        "thumbnail_url" to (existing.thumbnailUrl to incoming.thumbnailUrl),
        "screen_url" to (existing.screenUrl to incoming.screenUrl),
    ).firstOrNull { (_, values) ->
        val left = values.first?.trim().orEmpty()
        val right = values.second?.trim().orEmpty()
        left.isNotBlank() && right.isNotBlank() && left != right
    }?.first

    // Takes the first non-null field in this order without trimming, so a non-null blank fileId
    // still wins over a usable id or url.
    private fun attachmentKey(attachment: LandeMexInputAttachment): String =
        attachment.fileId
            ?: attachment.id
            ?: attachment.fileUrl
            ?: attachment.url
            ?: attachment.name.orEmpty()

    // Checks blankness but returns the untrimmed string.
    private fun String?.nonBlankOrNull(): String? = this?.takeIf { it.isNotBlank() }

    // Returns null unless both fileId and fileUrl are non-blank after trimming. Each resolved
    // value fills both alias fields, so later alias comparisons see consistent pairs, and
    // previewUrl falls back to pdfUrl.
    private fun ProjectDetailSourceAttachment.toInputAttachment(): LandeMexInputAttachment? {
        val resolvedFileId = fileId.trim().takeIf { it.isNotBlank() } ?: return null
        val resolvedFileUrl = fileUrl.trim().takeIf { it.isNotBlank() } ?: return null
        val resolvedName = displayName.trim().takeIf { it.isNotBlank() }
        val resolvedType = fileType.trim().takeIf { it.isNotBlank() }
        return LandeMexInputAttachment(
            id = resolvedFileId,
            fileId = resolvedFileId,
            name = resolvedName,
            fileName = resolvedName,
            type = resolvedType,
            fileType = resolvedType,
            refType = refType.trim().takeIf { it.isNotBlank() },
            url = resolvedFileUrl,
            fileUrl = resolvedFileUrl,
            previewUrl = previewUrl.trim().takeIf { it.isNotBlank() }
                ?: pdfUrl.trim().takeIf { it.isNotBlank() },
            thumbnailUrl = thumbnailUrl.trim().takeIf { it.isNotBlank() },
        )
    }

    // The URL is taken from webUrl, then pdfUrl, then defaultAlterUrl, and null is returned when
    // all are blank. refType defaults to DEFAULT_KNOWLEDGE_MEDIA_REF_TYPE, and previewUrl is
    // always defaultAlterUrl, whichever URL was chosen.
    private fun ComposerAttachment.toAttachment(): LandeMexInputAttachment? {
        val resolvedFileId = fileId?.trim()?.takeIf { it.isNotBlank() }
            ?: id?.trim()?.takeIf { it.isNotBlank() }
        val resolvedName = fileName?.trim()?.takeIf { it.isNotBlank() }
            ?: name.trim().takeIf { it.isNotBlank() }
        val resolvedType = fileType?.trim()?.takeIf { it.isNotBlank() }
            ?: type.trim().takeIf { it.isNotBlank() }
        val resolvedUrl = webUrl?.trim()?.takeIf { it.isNotBlank() }
            ?: pdfUrl?.trim()?.takeIf { it.isNotBlank() }
            ?: defaultAlterUrl?.trim()?.takeIf { it.isNotBlank() }
            ?: return null
        return LandeMexInputAttachment(
            id = resolvedFileId,
            fileId = resolvedFileId,
            name = resolvedName,
            fileName = resolvedName,
            type = resolvedType,
            fileType = resolvedType,
            refType = agentRefType?.trim()?.takeIf { it.isNotBlank() } ?: DEFAULT_KNOWLEDGE_MEDIA_REF_TYPE,
            url = resolvedUrl,
            fileUrl = resolvedUrl,
            previewUrl = defaultAlterUrl?.trim()?.takeIf { it.isNotBlank() },
            thumbnailUrl = firstFrameUrl?.trim()?.takeIf { it.isNotBlank() },
        )
    }

    // Uses the same id, name, type and URL resolution as toAttachment, so it returns null in the
    // same cases. It adds optional fields: file_size accepts 0, while duration requires a positive
    // value.
    private fun ComposerAttachment.toKnowledgeReference(): JsonObject? {
        val resolvedFileId = fileId?.trim()?.takeIf { it.isNotBlank() }
            ?: id?.trim()?.takeIf { it.isNotBlank() }
        val resolvedName = fileName?.trim()?.takeIf { it.isNotBlank() }
            ?: name.trim().takeIf { it.isNotBlank() }
        val resolvedType = fileType?.trim()?.takeIf { it.isNotBlank() }
            ?: type.trim().takeIf { it.isNotBlank() }
        val resolvedUrl = webUrl?.trim()?.takeIf { it.isNotBlank() }
            ?: pdfUrl?.trim()?.takeIf { it.isNotBlank() }
            ?: defaultAlterUrl?.trim()?.takeIf { it.isNotBlank() }
            ?: return null
        return buildJsonObject {
            put("ref_type", agentRefType?.trim()?.takeIf { it.isNotBlank() } ?: DEFAULT_KNOWLEDGE_MEDIA_REF_TYPE)
            resolvedFileId?.let { put("file_id", it) }
            resolvedName?.let { put("file_name", it) }
            resolvedType?.let { put("file_type", it) }
            put("file_url", resolvedUrl)
            pdfUrl?.trim()?.takeIf { it.isNotBlank() }?.let { put("pdf_url", it) }
            defaultAlterUrl?.trim()?.takeIf { it.isNotBlank() }?.let { put("preview_url", it) }
            firstFrameUrl?.trim()?.takeIf { it.isNotBlank() }?.let { put("thumbnail_url", it) }
            artifactId?.trim()?.takeIf { it.isNotBlank() }?.let { put("artifact_id", it) }
            editFileId?.trim()?.takeIf { it.isNotBlank() }?.let { put("edit_file_id", it) }
            fileSizeBytes?.takeIf { it >= 0 }?.let { put("file_size", JsonPrimitive(it)) }
            durationMs?.takeIf { it > 0 }?.let { put("duration", JsonPrimitive(it)) }
            businessType?.trim()?.takeIf { it.isNotBlank() }?.let { put("business_type", it) }
        }
    }

    // Used only as a match key against firstNonBlankKnowledgeField; the field order roughly pairs
    // with that function's order so that ids are compared before URLs and names.
    private fun ProjectDetailSourceAttachment.firstNonBlankFileField(): String? = listOf(
        fileId,
        attachmentId,
        fileUrl,
        previewUrl,
        pdfUrl,
        displayName,
    ).firstNotNullOfOrNull { field -> field.trim().takeIf { it.isNotBlank() } }

    // A composer attachment with every field blank returns null, and null is never in the source
    // id set, so such an attachment is never filtered out.
    private fun ComposerAttachment.firstNonBlankKnowledgeField(): String? = listOf(
        fileId,
        id,
        webUrl,
        pdfUrl,
        defaultAlterUrl,
        name,
    ).firstNotNullOfOrNull { field -> field?.trim()?.takeIf { it.isNotBlank() } }

    // Returns an empty string when both values are blank; callers turn that into an absent field.
    private fun TemplateAlter.templateUrl(): String {
        val trimmedUrl = url?.trim().orEmpty()
        if (trimmedUrl.isNotBlank()) return trimmedUrl
        return templateFirstImage?.trim().orEmpty()
    }

    // Returns an empty string when no attachment converts, which the caller's nonBlankOrNull check
    // skips; otherwise all references share one block.
    private fun List<ComposerAttachment>.buildKnowledgeReferences(): String {
        val references = mapNotNull { it.toKnowledgeReference() }
        if (references.isEmpty()) return ""
        return buildString {
            append("<reference>")
            append(JsonArray(references))
            append("</reference>")
        }
    }

    // Matches "plugin" on either field after trimming and lowercasing, so "Plugin " also counts.
    private fun InputReference.isPluginReference(): Boolean {
        val normalizedRefType = refType?.trim()?.lowercase()
        val normalizedFileType = fileType?.trim()?.lowercase()
        return normalizedRefType == PLUGIN_REFERENCE_TYPE || normalizedFileType == PLUGIN_REFERENCE_TYPE
    }

    // A reference the plugin provider recognises is never a skill. When either type field is
    // present, only an explicit "skill" counts; for example, a refType of "  " becomes "" and
    // returns false. Only when both type fields are null do the skill-specific fields decide.
    private fun InputReference.isSkillReference(): Boolean {
        if (lookupPluginInfo() != null) return false
        val normalizedRefType = refType?.trim()?.lowercase()
        val normalizedFileType = fileType?.trim()?.lowercase()
        if (normalizedRefType != null || normalizedFileType != null) {
            return normalizedRefType == SKILL_REFERENCE_TYPE || normalizedFileType == SKILL_REFERENCE_TYPE
        }
        return !skillName.isNullOrBlank() ||
            !legacySubOfficeId.isNullOrBlank() ||
            inputFrameConfig != null ||
            fromSkillBar != null
    }

    private fun InputReference.lookupPluginInfo(): LandeMexOfficialPluginReferencePayload? =
        PluginReferenceMapper.fromSkillId(id, homeConfigPluginProvider)

    // id and key are trimmed directly while legacySubOfficeId is null-checked first; blanks become
    // null, so they never match or conflict during merging.
    private fun InputReference.toSkillIdentity(): SkillReferenceIdentity = SkillReferenceIdentity(
        id = id.trim().takeIf { it.isNotBlank() },
        key = key.trim().takeIf { it.isNotBlank() },
        legacySubOfficeId = legacySubOfficeId?.trim()?.takeIf { it.isNotBlank() },
    )

    // Plugin wins over skill, and skill wins over a plain typed reference. Null is returned only
    // for a reference that is neither plugin nor skill and has no refType or fileType, so that
    // reference is left out of the prompt.
    private fun buildSkillReference(
        reference: InputReference,
        fromSkillBar: Boolean,
    ): String? {
        val pluginInfo = reference.lookupPluginInfo()
        val isPlugin = pluginInfo != null || reference.isPluginReference()
        val isSkill = !isPlugin && reference.isSkillReference()
        // skillName is preferred, and label is used when skillName is null or blank.
        val displayName = reference.skillName.takeIf { !it.isNullOrBlank() } ?: reference.label
        val object_ = buildJsonObject {
            if (isPlugin) {
                // Without a configured plugin, the payload is built from the reference itself.
                val info = pluginInfo ?: reference.buildSkillInfo(displayName)
                PluginReferenceMapper.toJsonPayload(info, displayName).forEach { (key, value) ->
                    put(key, value)
                }
            } else {
                val refType = reference.refType?.trim()?.takeIf { it.isNotBlank() }
                val fileType = reference.fileType?.trim()?.takeIf { it.isNotBlank() }
                // Example: refType null, fileType "doc" gives ref_type "doc" and file_type "doc".
                // Both null on a skill gives "skill" for both.
                val resolvedRefType = refType
                    ?: fileType
                    ?: if (isSkill) SKILL_REFERENCE_TYPE else return null
                val resolvedFileType = fileType ?: resolvedRefType
                put("ref_type", resolvedRefType)
                put("file_type", resolvedFileType)
                displayName.nonBlankOrNull()?.let { put("file_name", it) }
                if (isSkill) {
                    displayName.nonBlankOrNull()?.let { put("skill_name", it) }
                    reference.id.nonBlankOrNull()?.let { put("skill_id", it) }
                    reference.key.nonBlankOrNull()?.let { put("skill_key", it) }
                    reference.legacySubOfficeId.nonBlankOrNull()?.let { put("legacy_sub_office_id", it) }
                    // A forced generic icon replaces both icon URLs with a flag, so the icon
                    // fields and force_generic_skill_icon never appear together.
                    if (!reference.forceGenericSkillIcon) {
                        reference.iconUrl.nonBlankOrNull()?.let { put("icon_url", it) }
                        reference.darkIconUrl.nonBlankOrNull()?.let { put("dark_icon_url", it) }
                    } else {
                        put("force_generic_skill_icon", true)
                    }
                    if (fromSkillBar) {
                        put("from_skill_bar", 1)
                    }
                } else {
                    reference.displayText.nonBlankOrNull()?.let { put("display_name", it) }
                    reference.id.nonBlankOrNull()?.let { put("id", it) }
                    reference.key.nonBlankOrNull()?.let { put("key", it) }
                }
            }
        }
        // Each call wraps one object in its own array, so several skill segments produce several
        // separate reference blocks in the prompt.
        return "<reference>${JsonArray(listOf(object_))}</reference>"
    }

    // The match ignores case, and a null refType is never an artifact.
    private fun LandeMexInputAttachment.isArtifactAttachment(): Boolean =
        refType.equals(ARTIFACT_REF_TYPE, ignoreCase = true)

    // Mirrors the fields of templateToReference, but uses trimmed values and null for blanks
    // instead of omitting keys; the id arrays and the template flag are not included.
    private fun TemplateAlter.toTemplateDisplayFact(): LandeMexUserTemplateDisplayFact = LandeMexUserTemplateDisplayFact(
        fileId = id.trim().takeIf { it.isNotBlank() },
        fileName = name.trim().takeIf { it.isNotBlank() },
        fileType = fileType?.trim()?.takeIf { it.isNotBlank() },
        fileUrl = templateUrl().takeIf { it.isNotBlank() },
        thumbnail = templateFirstImage?.trim()?.takeIf { it.isNotBlank() },
        templateType = templateType,
        templateTypeL2 = templateTypeL2?.trim()?.takeIf { it.isNotBlank() },
    )

    // A null field on either side never matches and never conflicts, so identities are linked only
    // through values present on both sides.
    private data class SkillReferenceIdentity(
        val id: String?,
        val key: String?,
        val legacySubOfficeId: String?,
    ) {
        fun sharesAnyField(other: SkillReferenceIdentity): Boolean = hasEqualValue(id, other.id) ||
            hasEqualValue(key, other.key) ||
            hasEqualValue(legacySubOfficeId, other.legacySubOfficeId)

        // Identities that share no field never conflict, even if their other fields differ.
        fun conflictsWith(other: SkillReferenceIdentity): Boolean = sharesAnyField(other) && (
            hasDifferentValue(id, other.id) ||
                hasDifferentValue(key, other.key) ||
                hasDifferentValue(legacySubOfficeId, other.legacySubOfficeId)
            )

        // Values from the receiver win, and the other identity only fills its null fields; after
        // conflictsWith has passed, any overlapping values are equal.
        fun mergeWith(other: SkillReferenceIdentity): SkillReferenceIdentity = SkillReferenceIdentity(
            id = id ?: other.id,
            key = key ?: other.key,
            legacySubOfficeId = legacySubOfficeId ?: other.legacySubOfficeId,
        )

        fun hasEqualValue(left: String?, right: String?): Boolean = left != null && right != null && left == right

        fun hasDifferentValue(left: String?, right: String?): Boolean = left != null && right != null && left != right
    }

    // PLUGIN_REFERENCE_TYPE and SKILL_REFERENCE_TYPE are compared against lowercased input, so
    // they must stay lowercase. ARTIFACT_REF_TYPE is matched ignoring case, and
    // DEFAULT_KNOWLEDGE_MEDIA_REF_TYPE is written out as it stands.
    private companion object {
        private const val ARTIFACT_REF_TYPE = "artifact"
        private const val DEFAULT_KNOWLEDGE_MEDIA_REF_TYPE = "knowledge"
        private const val PLUGIN_REFERENCE_TYPE = "plugin"
        private const val SKILL_REFERENCE_TYPE = "skill"
    }
}
