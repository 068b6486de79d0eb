/*
 * Picks how one product row shows its thumbnail: a preview image or a file-type icon, with the
 * resolved ResourceFileType and a short reason code. resolveDisplay runs the skill check, the
 * previewUrl check and the file-type lookup, and attaches zip signals that play no part in the
 * choice. Every field lookup goes through extensionOf or normalize, so case, surrounding spaces,
 * query strings and fragments do not change a match. describeResolution takes a finished display
 * and turns it, with the file's fields, into one log line. The object keeps no state between calls
 * beyond its constant regex and sets.
 */
package app.project2

import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale

/**
 * 산출물 썸네일 결정 모듈.
 *
 * 결정 규칙 (우선순위 위→아래):
 *   1. SKILL — fileType/outputType/family 값 중 하나가 "skill"/"gen_skill" 이면 TYPE_ICON + ResourceFileType.GEN_SKILL
 *   2. PREVIEW_URL — previewUrl 비어있지 않으면 PREVIEW_IMAGE
 *   3. TYPE_ICON + ResourceFileType.parse() 매핑 (매핑 실패 시 UNKNOWN)
 *
 * zipSignals 는 결정과 무관한 텔레메트리 값이다.
 */
internal object ProductIconResolver {

    /**
     * Used only by sanitizeLabel, where each run of whitespace becomes a single underscore.
     */
    private val whitespaceRegex = Regex("\\s+")
    /**
     * Compared against values already trimmed and lowercased, so " Gen_Skill" also counts as a
     * skill.
     */
    private val skillFileTypes = setOf("skill", "gen_skill")
    /**
     * Only these exact MIME strings match, after trimming and lowercasing; parameters such as ";
     * charset" make the value miss.
     */
    private val zipMimeTypes = setOf("application/zip", "application/x-zip-compressed")

    fun resolveDisplay(file: ProjectProductFileUiModel): ProjectProductPreviewDisplay {
        // Trimmed once and returned even when the icon is chosen, so the binder always gets the
        // cleaned URL.
        val previewImageUrl = file.previewUrl.trim()
        // The skill check runs first, and any one of the five name fields is enough. A skill with
        // a valid previewUrl still gets the type icon.
        val isSkill = collectNameCandidates(file).any { it in skillFileTypes }
        val fileType = when {
            isSkill -> ResourceFileType.GEN_SKILL
            else -> resolveFileType(file)
        }
        val presentation = when {
            isSkill -> ProjectProductPreviewPresentation.TYPE_ICON
            previewImageUrl.isNotBlank() -> ProjectProductPreviewPresentation.PREVIEW_IMAGE
            else -> ProjectProductPreviewPresentation.TYPE_ICON
        }
        // Follows the same branch order as presentation, so reason always names the branch that
        // chose it.
        val reason = when {
            isSkill -> "skill_type"
            previewImageUrl.isNotBlank() -> "preview_url"
            else -> "preview_absent"
        }
        return ProjectProductPreviewDisplay(
            presentation = presentation,
            previewImageUrl = previewImageUrl,
            fileType = fileType,
            reason = reason,
            zipSignals = buildZipSignals(file)
        )
    }

    /**
     * 모인 후보를 모두 시도해 첫 비-UNKNOWN 매핑을 채택한다.
     * 우선순위: fileType → outputType → mimeType 의 '/' 뒤 → fileName, title, fileUrl, previewUrl,
     * downloadUrl, zipUrl 의 확장자 → filterType 대응 값.
     */
    private fun resolveFileType(file: ProjectProductFileUiModel): ResourceFileType {
        // For mimeType "image/png" the candidate is "png". A MIME value with no slash gives "",
        // which the blank filter below drops.
        val candidates = sequenceOf(
            file.fileType,
            file.outputType,
            file.mimeType.substringAfter('/', ""),
            extensionOf(file.fileName),
            extensionOf(file.title),
            extensionOf(file.fileUrl),
            extensionOf(file.previewUrl),
            extensionOf(file.downloadUrl),
            extensionOf(file.zipUrl),
            typeToExtension(file.filterType)
        )
        // The sequence is lazy, so parse runs only until the first non-UNKNOWN result. For
        // fileType "" and outputType "docx", parse is called first with "docx".
        return candidates
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .map { ResourceFileType.parse(it) }
            .firstOrNull { it != ResourceFileType.UNKNOWN }
            ?: ResourceFileType.UNKNOWN
    }

    /**
     * A fixed token for each filter type. It is the last candidate, so it decides the type only
     * when every field above fails to parse.
     */
    private fun typeToExtension(type: ArtifactFilterType): String = when (type) {
        ArtifactFilterType.Slide -> "gen_ppt"
        ArtifactFilterType.Website -> "website"
        ArtifactFilterType.Document -> "gen_doc"
        ArtifactFilterType.Image -> "png"
        ArtifactFilterType.Video -> "mp4"
        ArtifactFilterType.Audio -> "mp3"
        ArtifactFilterType.Sheet -> "gen_excel"
        ArtifactFilterType.Other -> "unknown"
    }

    /**
     * Keys are added in the fixed order of the checks below, and each key appears at most once.
     */
    private fun buildZipSignals(file: ProjectProductFileUiModel): List<String> {
        val family = file.familyNavigationInfo
        val signals = mutableListOf<String>()
        addIfContainsZip(signals, "file_type", file.fileType)
        addIfContainsZip(signals, "output_type", file.outputType)
        addIfContainsZip(signals, "family_file_type", family?.fileType.orEmpty())
        addIfContainsZip(signals, "family_kind", family?.kind.orEmpty())
        addIfContainsZip(signals, "family_view_type", family?.viewType.orEmpty())
        addIfZipMimeType(signals, "mime_type", file.mimeType)
        addIfZipMimeType(signals, "family_mime_type", family?.mimeType.orEmpty())
        addIfZipExtension(signals, "file_name_ext", file.fileName)
        addIfZipExtension(signals, "title_ext", file.title)
        addIfZipExtension(signals, "file_url_ext", file.fileUrl)
        addIfZipExtension(signals, "preview_url_ext", file.previewUrl)
        addIfZipExtension(signals, "download_url_ext", file.downloadUrl)
        addIfZipExtension(signals, "zip_url_ext", file.zipUrl)
        addIfZipExtension(signals, "family_zip_url_ext", family?.zipUrl.orEmpty())
        // Adds one key however many family URLs end in zip; describeResolution reports the count.
        if (family?.fileUrls.orEmpty().any { extensionOf(it) == "zip" }) signals += "family_file_urls_zip_ext"
        return signals
    }

    private fun addIfZipExtension(target: MutableList<String>, key: String, value: String) {
        // Compares extensions exactly, so "a.ZIP?x=1" matches and "a.zipx" does not.
        if (extensionOf(value) == "zip") target += key
    }

    private fun addIfZipMimeType(target: MutableList<String>, key: String, value: String) {
        if (value.trim().lowercase(Locale.US) in zipMimeTypes) target += key
    }

    private fun addIfContainsZip(target: MutableList<String>, key: String, value: String) {
        // Plain substring match ignoring case, so values such as "gen_zip" or "ZIP_BUNDLE" count.
        if (value.trim().contains("zip", ignoreCase = true)) target += key
    }

    /**
     * 값의 확장자를 뽑는다.
     * query string(?...) 과 fragment(#...) 제거 후 마지막 경로 조각의 마지막 `.` 이후만 lowercase 로 반환.
     * 확장자가 없으면 빈 문자열을 반환한다.
     */
    private fun extensionOf(value: String): String {
        val withoutQuery = value.trim().substringBefore('?').substringBefore('#')
        // Takes the text after the last slash, then the text after its last dot: "Report.PDF"
        // gives "PDF" and "notes" gives "".
        val last = withoutQuery.substringAfterLast('/').substringAfterLast('.', "")
        return last.lowercase(Locale.US)
    }

    private fun collectNameCandidates(file: ProjectProductFileUiModel): Sequence<String> {
        val family = file.familyNavigationInfo
        return sequenceOf(
            file.fileType,
            file.outputType,
            family?.fileType,
            family?.kind,
            family?.viewType
        ).map { it.normalize() }
    }

    /**
     * Null becomes "", so missing family fields never match a skill type.
     */
    private fun String?.normalize(): String = this.orEmpty().trim().lowercase(Locale.US)

    /**
     * Builds the log line only from values already in the file and display, so it does not
     * re-resolve anything.
     */
    fun describeResolution(
        file: ProjectProductFileUiModel,
        display: ProjectProductPreviewDisplay
    ): String {
        val family = file.familyNavigationInfo
        val fields = listOf(
            "id" to sanitizeLabel(file.itemId),
            "source" to file.source,
            "projectId" to sanitizeLabel(file.projectId),
            "fileType" to sanitizeLabel(file.fileType),
            "outputType" to sanitizeLabel(file.outputType),
            "familyFileType" to sanitizeLabel(family?.fileType.orEmpty()),
            "familyKind" to sanitizeLabel(family?.kind.orEmpty()),
            "familyViewType" to sanitizeLabel(family?.viewType.orEmpty()),
            "mimeType" to sanitizeLabel(file.mimeType),
            "familyMimeType" to sanitizeLabel(family?.mimeType.orEmpty()),
            "fileNameExt" to extensionOf(file.fileName),
            "fileUrlExt" to extensionOf(file.fileUrl),
            "previewUrlExt" to extensionOf(file.previewUrl),
            "downloadUrlExt" to extensionOf(file.downloadUrl),
            "zipUrlExt" to extensionOf(file.zipUrl),
            "familyZipUrlExt" to extensionOf(family?.zipUrl.orEmpty()),
            "familyFileUrlsZipCount" to (family?.fileUrls?.count { extensionOf(it) == "zip" } ?: 0).toString(),
            "previewPresent" to (file.previewUrl.isNotBlank()).toString(),
            "zipUrlPresent" to (file.zipUrl.isNotBlank()).toString(),
            "familyZipUrlPresent" to (family?.zipUrl?.isNotBlank() == true).toString(),
            "resolvedFileType" to display.fileType,
            "presentation" to display.presentation.name,
            "reason" to display.reason,
            "zipSignals" to display.zipSignals
        )
        // Gives one line of space-separated key=value pairs. source, resolvedFileType and
        // zipSignals are written through their own toString.
        return "project_product_icon_resolve " + fields.joinToString(separator = " ") { (key, value) ->
            "$key=$value"
        }
    }

    /**
     * Caps each label at 80 characters after whitespace runs become "_": "My  report\tv2" becomes
     * "My_report_v2".
     */
    private fun sanitizeLabel(value: String): String = value
        .trim()
        .replace(whitespaceRegex, "_")
        .take(80)
}
