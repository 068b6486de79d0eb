/*
 * Stateless helpers for the knowledge list. They normalize progress values, choose which resources
 * are offered for selection, and describe an upload's source. They also drop deleted items from a
 * per-space item map and format byte sizes and usage percentages. The size helpers share
 * pickSizeUnit and formatUnitValue, so single sizes and used/total pairs round the same way.
 */
package app.knowledge3

import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.UploadFileInfo
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceStatus
import com.cybetor.core.models.resource.ResourceType
import java.math.BigDecimal
import java.math.RoundingMode
import knowledge2.KnowledgeListItem

// Values above 1 are read as percentages, others as fractions.
internal fun clampPercent(value: Double): Int {
    // Examples: 0.5 gives 50 and 45.0 gives 45. 1.0 gives 100, since it is not above 1.
    val normalized = if (value > 1.0) value / 100.0 else value
    return (normalized * 100).toInt().coerceIn(0, 100)
}

/**
 * Non-folders in these statuses cannot be selected; UPLOAD_FAILED is included while ANALYZE_FAILED
 * is not.
 */
internal val BUSY_STATUSES = setOf(
    ResourceStatus.UPLOADING,
    ResourceStatus.UPLOAD_FAILED,
    ResourceStatus.ANALYSING,
    ResourceStatus.RETRY_ANALYSIS,
    ResourceStatus.TEMPLATE_ANALYSIS,
)

private fun ResourceInfo.isSelectable(): Boolean =
    type == ResourceType.FOLDER || status !in BUSY_STATUSES

internal fun List<ResourceInfo>.filterVisible(
    supportType: ResourceType?,
    autoSelectBlock: Boolean,
): List<ResourceInfo> {
    val selectable = filter { it.id.isNotEmpty() && it.isSelectable() }
    if (supportType != null) {
        val typed = selectable.filter { it.type == supportType }
        return when {
            // With auto-select, files of the required type whose analysis failed are kept only
            // when no other file of that type is left; a folder request is returned unfiltered.
            autoSelectBlock && supportType != ResourceType.FOLDER -> typed.preferNonFailed()
            else -> typed
        }
    }
    if (!autoSelectBlock) {
        // Without auto-select, files are preferred, and folders come back only when no selectable
        // file exists.
        return selectable.filter { it.type != ResourceType.FOLDER }.ifEmpty { selectable }
    }
    // Fallback order: healthy files, then folders, then files whose analysis failed.
    selectable.filter { it.type != ResourceType.FOLDER && it.status != ResourceStatus.ANALYZE_FAILED }
        .takeIf { it.isNotEmpty() }?.let { return it }
    selectable.filter { it.type == ResourceType.FOLDER }.takeIf { it.isNotEmpty() }?.let { return it }
    return selectable.filter { it.type != ResourceType.FOLDER && it.status == ResourceStatus.ANALYZE_FAILED }
}

private fun List<ResourceInfo>.preferNonFailed(): List<ResourceInfo> {
    val ok = filter { it.status != ResourceStatus.ANALYZE_FAILED }
    return ok.ifEmpty { this }
}

internal fun UploadFileInfo.sourceMenuName(): String =
    when (sourceMenu) {
        ResourceUploadMenu.CAMERA -> "camera"
        ResourceUploadMenu.ALBUM -> "album"
        ResourceUploadMenu.LOCAL -> "local"
        ResourceUploadMenu.FOLDER -> "folder"
        ResourceUploadMenu.LINK -> "link"
        ResourceUploadMenu.TEXT -> "text"
        ResourceUploadMenu.SKETCHPAD -> "canvas"
        else -> if (webUrl.isNotEmpty()) "link" else "local"
    }

internal fun UploadFileInfo.sourceUrlOrName(): String = when {
    webUrl.isNotEmpty() -> webUrl
    // The last path segment of localPath is used, or the whole path if it has no slash.
    displayName.isBlank() -> localPath.substringAfterLast('/')
    else -> displayName
}

internal fun UploadFileInfo.sourceExtension(): String = when {
    webUrl.isNotEmpty() -> "website_url"
    else -> localPath.substringAfterLast('.', "").ifBlank {
        displayName.substringAfterLast('.', "")
    }
}

internal fun ResourceStatus.isAnalysing(): Boolean = when (this) {
    ResourceStatus.ANALYSING,
    ResourceStatus.RETRY_ANALYSIS,
    ResourceStatus.TEMPLATE_ANALYSIS,
    -> true

    else -> false
}

internal fun removeResourcesFromSpace(
    current: Map<String, List<KnowledgeListItem>>,
    spaceId: String,
    resources: List<ResourceInfo>,
): Map<String, List<KnowledgeListItem>> {
    // Only non-empty fileIds match, so items without a fileId are never removed.
    val ids = resources.mapNotNull { it.fileId }.filter { it.isNotEmpty() }.toSet()
    if (ids.isEmpty()) {
        return current
    }
    val list = current[spaceId] ?: return current
    val next = list.filterNot { item -> item.resource.fileId.isNotEmpty() && item.resource.fileId in ids }
    // When nothing was removed, the original map instance is returned; a space left empty loses
    // its key.
    if (next.size == list.size) {
        return current
    }
    return if (next.isEmpty()) current - spaceId else current + (spaceId to next)
}

private fun pickSizeUnit(bytes: Long): SizeUnit {
    // Negative counts become zero; the largest unit whose size the count reaches is chosen.
    val n = bytes.coerceAtLeast(0L)
    return when {
        n >= SizeUnit.TB.bytes -> SizeUnit.TB
        n >= SizeUnit.GB.bytes -> SizeUnit.GB
        n >= SizeUnit.MB.bytes -> SizeUnit.MB
        n >= SizeUnit.KB.bytes -> SizeUnit.KB
        else -> SizeUnit.B
    }
}

private fun formatUnitValue(bytes: Long, unit: SizeUnit): String =
    BigDecimal.valueOf(bytes.coerceAtLeast(0L))
        .divide(BigDecimal.valueOf(unit.bytes), 1, RoundingMode.HALF_UP)
        .toPlainString()

internal fun formatSizeWithUnit(bytes: Long): String {
    val unit = pickSizeUnit(bytes)
    return "${formatUnitValue(bytes, unit)} ${unit.label}"
}

internal fun formatPercent(used: Long, total: Long): String {
    // A non-positive total yields "0%" instead of dividing by zero.
    if (total <= 0L) {
        return "0%"
    }
    val percent = BigDecimal.valueOf(used.coerceAtLeast(0L))
        .multiply(BigDecimal.valueOf(100L))
        .divide(BigDecimal.valueOf(total), 8, RoundingMode.HALF_UP)
    return when {
        percent.compareTo(BigDecimal.ZERO) == 0 -> "0%"
        // Non-zero shares under 1 show "<1%", and values from 1 below 99 round up. Example: 123 of
        // 1000 is 12.3, shown as "13%"; 995 of 1000 is 99.5, shown as "99%".
        percent < BigDecimal.ONE -> "<1%"
        percent < BigDecimal.valueOf(99L) -> "${percent.setScale(0, RoundingMode.CEILING)}%"
        percent < BigDecimal.valueOf(100L) -> "99%"
        else -> "100%"
    }
}

internal fun buildSizeProgress(used: Long, total: Long): CloudSpaceUsageText {
    // Used and total each get their own unit. summary has no space before the unit, and usedUnit
    // is the used label, "/", then the total number and label.
    val totalUnit = pickSizeUnit(total)
    val usedUnit = pickSizeUnit(used)
    val usedNumber = formatUnitValue(used, usedUnit)
    val totalPart = "${formatUnitValue(total, totalUnit)}${totalUnit.label}"
    return CloudSpaceUsageText(
        summary = "$usedNumber${usedUnit.label}",
        usedNumber = usedNumber,
        usedUnit = "${usedUnit.label}/$totalPart",
        totalUnit = totalPart,
    )
}
