/*
 * Helpers for the home input area that turn an AltavikInputAttachment into the models other
 * screens consume: an artifact detail open request with download and quote disabled, or a
 * ResourceInfo for file display. shouldOpenAsArtifact picks the artifact path, and
 * buildDetailOpenRequest then builds the request, returning null when no artifactId is present.
 * Both log paths in buildDetailOpenRequest write only when LogRegistry is enabled or forced and
 * has loggers, and they print ids and URLs as length, hash and extension through
 * describeIdentifier and describeUrl. The remaining functions map voice release actions, decide
 * when speech input is finished, and format sizes, durations and template scenes.
 */
package app.home.input

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactEntryRestrictions
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceStatus
import com.cybetor.core.models.resource.ResourceType
import com.cybetor.core.models.skill.LlmModel
import com.cybetor.core.models.template_selector.TemplateSelectorScene

import java.util.Locale

import app.landemex.LogRegistry

import ui.IdRes

import app.chat.input.AttachmentStatus
import app.chat.input.LlmModelInput
import app.chat.input.AltavikInputAttachment

import app.bottomsheet.SkyBottomSheetLayout

import app.session.VoiceInputPhase

import app.gesture.ProjectDetailAction
import app.gesture.SessionKey

/**
 * 将 AltavikInputAttachment 构建为 ArtifactFamilyDetailOpenRequest。
 */
internal fun buildDetailOpenRequest(
    attachment: AltavikInputAttachment,
): ArtifactFamilyDetailOpenRequest? {
    // 只有非空 artifactId 才构建请求；type 为 "artifact" 时不作为 fileType 使用。
    val trustedArtifactId = attachment.artifactId?.takeIf { it.isNotBlank() }.orEmpty()
    // Holds type only when it is non-blank and not "artifact" in any letter case; otherwise it is
    // null and the chain below moves on.
    val explicitArtifactType = attachment.type.takeIf { it.isNotBlank() && !it.isArtifactName() }
    // The fallback order is fileType, then businessType, then type when it is not "artifact", then
    // type as it stands. Each step skips blank values, and the function returns null with no log
    // when every step is blank. For example, fileType null, businessType "" and type "pdf" gives
    // "pdf".
    val fileType = attachment.fileType?.takeIf { it.isNotBlank() }
        ?: attachment.businessType?.takeIf { it.isNotBlank() }
        ?: explicitArtifactType
        ?: attachment.type.takeIf { it.isNotBlank() }
        ?: return null
    // fileName holds the first non-blank of displayUrl, webUrl, pdfUrl, thumbnailUrl or localPath,
    // or "" when all are blank. It becomes previewUrl and the fallback fileUrl.
    val fileName = resolveDisplayName(attachment).orEmpty()
    // A blank or null artifactId ends here with a diagnostic log and null, even when
    // shouldOpenAsArtifact accepted the attachment through editFileId alone.
    if (trustedArtifactId.isEmpty()) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "event=pdf_preview_entry_home_request_null reason=artifact_id_empty " +
                "attachment=${attachment.describeAttachmentFields()}"
            for (logger in LogRegistry.loggers) {
                logger.d(TAG, message, null)
            }
        }
        return null
    }

    val artifactId = trustedArtifactId
    // Every request from this path carries the Final stage hint.
    val stage = ArtifactServerInfoStage.Final
    val detailArtifactId = artifactId
    // A blank editFileId is sent as null, not as an empty string.
    val detailSessionId = attachment.editFileId?.ifBlank { null }
    val detailTitle = attachment.fileName ?: attachment.name
    // fileName wins over name, and a blank fileName falls back to name. For example, fileName ""
    // with name "a.pdf" gives "a.pdf". The same value fills both filename and displayName.
    val detailDisplayName = detailTitle.ifBlank { attachment.name }
    val detailMimeType = attachment.mimeType ?: ""
    val detailFileUrl = attachment.displayUrl ?: ""
    // Uses displayUrl when it is non-blank, otherwise the first resolved URL or path. For example,
    // displayUrl "" with webUrl "w" gives "w".
    val detailResolvedFileUrl = detailFileUrl.ifBlank { fileName }
    val detailWebUrl = attachment.pdfUrl ?: ""
    // Download and quote are both disabled for the same reason, so the detail screen opened from
    // home input only previews.
    val restrictions = ArtifactEntryRestrictions(
        downloadPolicy = ArtifactDownloadEntryPolicy.Disabled(
            ArtifactEntryRestrictionReason.HomeInputReferencePreviewOnly,
        ),
        quotePolicy = ArtifactQuoteEntryPolicy.Disabled(
            ArtifactEntryRestrictionReason.HomeInputReferencePreviewOnly,
        ),
    )
    // The target opens the current artifact at this artifactId, and the server info pre-fills the
    // detail screen before any server data is used.
    val request = ArtifactFamilyDetailOpenRequest(
        target = ArtifactDetailTarget.Current(
            initialArtifactId = detailArtifactId,
        ),
        initialServerInfo = ArtifactServerInfo(
            stageHint = stage,
            artifactId = artifactId,
            editFileId = detailSessionId,
            filename = detailDisplayName,
            displayName = detailDisplayName,
            fileType = fileType,
            mimeType = detailMimeType,
            previewUrl = fileName,
            fileUrl = detailResolvedFileUrl,
            pdfUrl = detailWebUrl,
        ),
        context = ArtifactFamilyEntryContext(
            restrictions = restrictions,
        ),
    )
    // Logs the built request and attachment in redacted form, so raw ids and URLs never reach the
    // logs.
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
        val message = "event=pdf_preview_entry_home_request request=${request.describeOpenRequest()} " +
            "attachment=${attachment.describeAttachmentFields()}"
        for (logger in LogRegistry.loggers) {
            logger.d(TAG, message, null)
        }
    }
    return request
}

private val imageExtensions = setOf("jpg", "jpeg", "png", "apng", "gif", "webp", "bmp")

// 去掉底部弹层内容区的最小高度与底部外边距。
private fun clearSheetBottomSpacing(sheet: SkyBottomSheetLayout) {
    // Returns without changes when the sheet has no view with this id.
    val view = sheet.findViewById<View>(IdRes.sheetContainer) ?: return
    view.minimumHeight = 0
    // The unchecked cast throws ClassCastException if the container's layout params are not
    // MarginLayoutParams.
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.bottomMargin = 0
    // Assigning the params back makes the view request a new layout, so the zero margin takes
    // effect.
    view.layoutParams = params
}

/**
 * Returns null only when all five fields are null or blank.
 */
private fun resolveDisplayName(attachment: AltavikInputAttachment): String? {
    return attachment.displayUrl?.takeIf { it.isNotBlank() }
        ?: attachment.webUrl?.takeIf { it.isNotBlank() }
        ?: attachment.pdfUrl?.takeIf { it.isNotBlank() }
        ?: attachment.thumbnailUrl?.takeIf { it.isNotBlank() }
        ?: attachment.localPath?.takeIf { it.isNotBlank() }
}

/**
 * Fields are tried in this order: fileType, type, the part of mimeType after '/', the extension of
 * fileName, and finally the extension of name, which may be empty.
 */
private fun resolveFileExtension(attachment: AltavikInputAttachment): String {
    val rawType = attachment.fileType?.takeIf { it.isNotBlank() }
        ?: attachment.type.takeIf { it.isNotBlank() }
        ?: attachment.mimeType?.substringAfter('/')?.takeIf { it.isNotBlank() }
        ?: attachment.fileName?.substringAfterLast('.', "")?.takeIf { it.isNotBlank() }
        ?: attachment.name.substringAfterLast('.', "")

    // Example: "ALTAVIK_PDF" becomes "pdf". Branch order matters because earlier substring checks
    // win. An Office MIME such as "...spreadsheetml.sheet" maps to "xlsx" before the generic slash
    // branch.
    val normalized = rawType.lowercase(Locale.US).removePrefix("altavik_")
    return when {
        // Reached when every source is blank, for example a name with no dot. The empty result is
        // shown as a folder.
        normalized.isEmpty() -> "folder"
        normalized.contains("spreadsheetml") -> "xlsx"
        normalized.contains("presentationml") -> "pptx"
        normalized.contains("wordprocessingml") -> "docx"
        normalized.contains("pdf") -> "pdf"
        normalized.contains("plain") -> "txt"
        normalized.contains("markdown") -> "md"
        normalized.contains("html") -> "html"
        normalized.startsWith("image") -> "png"
        normalized.startsWith("video") -> "mp4"
        normalized.startsWith("audio") -> "m4a"
        // Maps any other slashed type to its subtype, so "application/zip" becomes "zip".
        normalized.contains('/') -> normalized.substringAfter('/')
        else -> normalized
    }
}

private fun Long.formatFileSize(): String {
    val text = when {
        this < 1024L -> "${this}B"
        this < 1048576L -> String.format(Locale.US, "%.1f KB", this / 1024.0f)
        this < 1073741824L -> String.format(Locale.US, "%.1f MB", this / 1024.0f / 1024.0f)
        this < 1099511627776L -> String.format(Locale.US, "%.1f GB", this / 1024.0f / 1024.0f / 1024.0f)
        else -> String.format(Locale.US, "%.1f TB", this / 1024.0f / 1024.0f / 1024.0f / 1024.0f)
    }
    // Removes the space and uppercases the text. Every unit is already uppercase, so this step
    // only affects the number text.
    return text.replace(" ", "").uppercase(Locale.US)
}

// 毫秒转为 "分:秒" 文本。
private fun Long.formatElapsed(): String {
    // Truncates to whole seconds, and minutes never roll over into hours. For example, 125000
    // gives "2:05" and 3700000 gives "61:40".
    val totalSeconds = this / 1000L
    return String.format(Locale.US, "%d:%02d", totalSeconds / 60L, totalSeconds % 60L)
}

internal fun createHomeSessionKey(uid: String, envName: String): SessionKey = SessionKey(uid, envName)
/**
 * The when has no else branch, so a new ProjectDetailAction constant must be mapped here before
 * the code compiles.
 */
internal fun ProjectDetailAction.toVoiceReleaseMode(): VoiceReleaseMode = when (this) {
    ProjectDetailAction.TRANSCRIBE -> VoiceReleaseMode.TRANSCRIBE
    ProjectDetailAction.SEND -> VoiceReleaseMode.SEND
    ProjectDetailAction.CANCEL -> VoiceReleaseMode.CANCEL
}
/**
 * A null receiver returns false, and the comparison ignores letter case.
 */
private fun String?.isArtifactName(): Boolean = this.equals("artifact", ignoreCase = true)
internal fun isSpeechTerminal(
    releaseMode: VoiceReleaseMode,
    speechFinalSeen: Boolean,
    runtimePhase: VoiceInputPhase,
    hasFinalText: Boolean,
    hasPartialText: Boolean,
): Boolean {
    // Voice input counts as finished when the final result has arrived, when the user cancelled,
    // or when the runtime phase is not LISTENING or RECOGNIZING and no final or partial text
    // exists. For example, SEND in LISTENING with no final result is not finished, while SEND in
    // any other phase with no text is.
    val hasRecognitionOutput = hasFinalText || hasPartialText
    val runtimeStillListeningForFinal = when (runtimePhase) {
        VoiceInputPhase.LISTENING, VoiceInputPhase.RECOGNIZING -> true
        else -> hasRecognitionOutput
    }
    return speechFinalSeen || releaseMode == VoiceReleaseMode.CANCEL || !runtimeStillListeningForFinal
}
private fun String?.isPreviewableType(): Boolean {
    // Null counts as empty and returns false. Surrounding whitespace and letter case are ignored,
    // so " GEN_doc" matches the "gen_" prefix.
    val normalized = (this ?: "").trim().lowercase(Locale.US)
    return normalized.startsWith("gen_") ||
            normalized == "website" ||
            normalized == "doc_html" ||
            normalized == "ppt_html"
}

/**
 * Does nothing when no fragment has this tag or when the fragment found is not a DialogFragment.
 */
private fun dismissPrimarySkillOptionSheet(fm: FragmentManager) {
    (fm.findFragmentByTag("HomeInputPrimarySkillOptionSheet") as? DialogFragment)?.H()
}

/**
 * 依靠 artifact 类型字段、非空 artifactId，或带 editFileId 且类型可预览，判断是否按产物打开。
 */
internal fun shouldOpenAsArtifact(attachment: AltavikInputAttachment): Boolean {
    // An "artifact" value in agentRefType or type decides the result before any id is checked.
    if (attachment.agentRefType.isArtifactName() || attachment.type.isArtifactName()) {
        return true
    }

    val artifactId = attachment.artifactId
    if (!artifactId.isNullOrBlank()) {
        return true
    }

    // With editFileId alone, the attachment opens as an artifact only if fileType, businessType or
    // type is previewable. For example, editFileId "e1" with businessType "website" returns true.
    val detailArtifactId = attachment.editFileId
    if (!detailArtifactId.isNullOrBlank()) {
        val candidates = listOf(attachment.fileType, attachment.businessType, attachment.type)
        return candidates.any { candidate -> candidate.isPreviewableType() }
    }

    return false
}

private fun AltavikInputAttachment.hasVoiceNoteName(): Boolean =
    agentRefType.equals("voice_note", ignoreCase = true) ||
            type.equals("voice_note", ignoreCase = true)

/**
 * The target is printed by its class simple name and the restrictions by their toString. A null
 * server info gives blank fields rather than failing.
 */
private fun ArtifactFamilyDetailOpenRequest.describeOpenRequest(): String {
    val targetName = target::class.simpleName
    val server = initialServerInfo
    return buildString {
        append("target=")
        append(targetName)
        append(" artifactId=")
        append(describeIdentifier(server?.artifactId))
        append(" fileType=")
        append(server?.fileType.orEmpty())
        append(" mimeType=")
        append(server?.mimeType.orEmpty())
        append(" fileUrl=")
        append(describeUrl(server?.fileUrl))
        append(" previewUrl=")
        append(describeUrl(server?.previewUrl))
        append(" pdfUrl=")
        append(describeUrl(server?.pdfUrl))
        append(" restrictions=")
        append(context?.restrictions)
    }
}

// 日志用：只输出长度、哈希与扩展名，不输出原始 URL。
private fun describeUrl(value: String?): String {
    val url = value?.trim().orEmpty()
    if (url.isBlank()) {
        return "blank"
    }

    // Drops the query and fragment before reading the extension. The length and hash still cover
    // the whole trimmed URL.
    val path = url.substringBefore('?').substringBefore('#')
    // Takes the text after the last '/' and then after the last '.'. For example,
    // ".../report.PDF?t=1" gives ext "PDF" and endsPdf true, and a path segment with no dot gives
    // "none".
    val suffix = path.substringAfterLast('/', "").substringAfterLast('.', "")
    // The hash is cast to UInt before hex output, so a negative hashCode prints without a minus
    // sign.
    return "present(len=${url.length},hash=${url.hashCode().toUInt().toString(16)},ext=${suffix.ifBlank { "none" }},endsPdf=${
        path.endsWith(".pdf", ignoreCase = true)
    })"
}

/**
 * Blank and null both print "blank". Otherwise only the length and an unsigned hex hash of the
 * trimmed value are printed.
 */
private fun describeIdentifier(value: String?): String {
    val raw = value?.trim().orEmpty()
    return if (raw.isBlank()) {
        "blank"
    } else {
        "present(len=${raw.length},hash=${raw.hashCode().toUInt().toString(16)})"
    }
}

/**
 * Ids and URL-like fields are redacted, while type fields, status and the flags are printed as is.
 */
private fun AltavikInputAttachment.describeAttachmentFields(): String {
    return buildString {
        append("id=")
        append(describeIdentifier(id))
        append(" fileId=")
        append(describeIdentifier(fileId))
        append(" editFileId=")
        append(describeIdentifier(editFileId))
        append(" artifactId=")
        append(describeIdentifier(artifactId))
        append(" agentRefType=")
        append(agentRefType.orEmpty())
        append(" type=")
        append(type)
        append(" fileType=")
        append(fileType.orEmpty())
        append(" businessType=")
        append(businessType.orEmpty())
        append(" mimeType=")
        append(mimeType.orEmpty())
        append(" status=")
        append(status)
        append(" isImage=")
        append(isImage)
        append(" isPoster=")
        append(isPoster)
        append(" webUrl=")
        append(describeUrl(webUrl))
        append(" displayUrl=")
        append(describeUrl(displayUrl))
        append(" pdfUrl=")
        append(describeUrl(pdfUrl))
        append(" thumbnailUrl=")
        append(describeUrl(thumbnailUrl))
        append(" localPath=")
        append(describeUrl(localPath))
    }
}

/**
 * File and business types are printed raw, and every id and URL is redacted.
 */
private fun ResourceInfo.describeResource(): String {
    return buildString {
        append("id=")
        append(describeIdentifier(id))
        append(" fileId=")
        append(describeIdentifier(fileId))
        append(" fileType=")
        append(fileType)
        append(" businessType=")
        append(businessType)
        append(" fileUrl=")
        append(describeUrl(fileUrl))
        append(" previewUrl=")
        append(describeUrl(previewUrl))
        append(" originalUrl=")
        append(describeUrl(originalUrl))
        append(" url=")
        append(describeUrl(url))
    }
}

/**
 * Null, zero and negative seconds all return null. For example, 5 gives 5000.
 */
private fun Int?.toMillis(): Long? {
    return this?.takeIf { it > 0 }?.times(1000L)
}

private fun String?.toTemplateSelectorScene(): TemplateSelectorScene {
    // Any value that matches none of the four wire values, including null, falls back to PPT.
    return when (this) {
        TemplateSelectorScene.DOCUMENT.wireValue -> TemplateSelectorScene.DOCUMENT
        TemplateSelectorScene.SHEET.wireValue -> TemplateSelectorScene.SHEET
        TemplateSelectorScene.IMAGE.wireValue -> TemplateSelectorScene.IMAGE
        TemplateSelectorScene.WEBSITE.wireValue -> TemplateSelectorScene.WEBSITE
        else -> TemplateSelectorScene.PPT
    }
}

/**
 * A one-to-one field copy with no defaults or conversion.
 */
private fun LlmModelInput.toLlmModel(): LlmModel {
    return LlmModel(
        modelName = modelName,
        modelKey = modelKey,
        modelIcon = modelIcon,
        modelDarkIcon = modelDarkIcon,
        description = description,
        limitOffer = limitOffer,
        limitOfferText = limitOfferText,
    )
}

private fun AltavikInputAttachment.toResourceInfo(): ResourceInfo {
    // The file type comes from resolveFileExtension, so it is a short extension such as "pdf" or
    // "folder" rather than a raw MIME type.
    val resolvedFileType = resolveFileExtension(this)

    val resolvedFileName = fileName ?: name
    // A blank fileName falls back to name, the same rule used for the detail title.
    val resolvedFilePath = resolvedFileName.ifBlank { name }
    val resolvedFileId = fileId.orEmpty()
    // localPath receives the first non-blank URL or path, not the attachment's own localPath. This
    // value is also the fallback for preview and file URLs.
    val resolvedDisplayUrl = resolveDisplayName(this).orEmpty()
    val resolvedWebUrl = webUrl.orEmpty()
    // previewUrl prefers displayUrl and fileUrl prefers webUrl, and each falls back to
    // resolvedDisplayUrl when blank.
    val resolvedPreviewUrl = displayUrl.orEmpty().ifBlank { resolvedDisplayUrl }
    val resolvedFileUrl = webUrl.orEmpty().ifBlank { resolvedDisplayUrl }
    val resolvedBusinessType = businessType.orEmpty()
    // The id falls back from id to fileId to filePath, so it is empty only when all three are
    // blank.
    return ResourceInfo(
        id = id.orEmpty().ifBlank { resolvedFileId.ifBlank { resolvedFilePath } },
        name = name,
        type = ResourceType.FILE,
        fileId = resolvedFileId,
        filePath = resolvedFilePath,
        fileType = resolvedFileType,
        fileSize = sizeBytes ?: 0L,
        localPath = resolvedDisplayUrl,
        url = resolvedWebUrl,
        previewUrl = resolvedPreviewUrl,
        fileUrl = resolvedFileUrl,
        thumbnailUrl = thumbnailUrl.orEmpty(),
        status = when (status) {
            // Four upload and analysis states map one to one, and any other attachment status is
            // reported as ANALYZE_SUCCESS.
            AttachmentStatus.UPLOADING -> ResourceStatus.UPLOADING
            AttachmentStatus.UPLOAD_FAILED -> ResourceStatus.UPLOAD_FAILED
            AttachmentStatus.ANALYSING -> ResourceStatus.ANALYSING
            AttachmentStatus.ANALYSE_FAILED -> ResourceStatus.ANALYZE_FAILED
            else -> ResourceStatus.ANALYZE_SUCCESS
        },
        businessType = resolvedBusinessType,
        detailDurationSeconds = durationMs?.let { it / 1000L }?.toInt(),
        allowDelete = allowDelete,
    )
}

/**
 * Tag shared by both diagnostic logs in buildDetailOpenRequest.
 */
private const val TAG = "artifact.detail.diag"
