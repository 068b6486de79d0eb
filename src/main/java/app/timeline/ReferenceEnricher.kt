/*
 * Fills blank metadata on an input reference from a catalogue lookup obtained through TheRouter.
 * Values already on the reference win, and lookup values are used only where the reference's own
 * values are null or blank.
 */
package app.timeline

import app.chat.input.InputReference
import app.home.config.HomeConfigRepository
import app.home.input2.HomeInputReference
import com.therouter.TheRouter

/**
 * 通过 [HomeConfigRepository] 反查目录，补齐引用缺失的 key、图标与名称等元数据；
 * 查不到或调用失败时原样返回。
 */
fun fillFromRouter(reference: InputReference): InputReference {
    // Any exception from getting the service or from the resolve call returns the reference
    // unchanged, and so does a null result.
    val lookup = runCatching {
        TheRouter.get(HomeConfigRepository::class.java)?.resolveSelection(reference.toLookupRequest())
    }.getOrNull() ?: return reference

    // When the generic-icon flag is set, both icon URLs are kept exactly as given, even if blank,
    // so the lookup cannot replace them.
    val forceGeneric = reference.forceGenericSkillIcon

    return reference.copy(
        key = reference.key.ifBlank { lookup.key.orEmpty() },
        iconUrl = if (forceGeneric) reference.iconUrl else (reference.iconUrl.nonBlankOrNull() ?: lookup.iconUrl.nonBlankOrNull()),
        darkIconUrl = if (forceGeneric) reference.darkIconUrl else (reference.darkIconUrl.nonBlankOrNull() ?: lookup.darkIconUrl.nonBlankOrNull()),
        legacySubOfficeId = reference.legacySubOfficeId.nonBlankOrNull() ?: lookup.legacySubOfficeId.nonBlankOrNull(),
        rawLegacySubOfficeId = reference.rawLegacySubOfficeId.nonBlankOrNull() ?: lookup.rawLegacySubOfficeId.nonBlankOrNull(),
        skillName = reference.skillName.nonBlankOrNull()
            ?: lookup.skillName.nonBlankOrNull()
            ?: lookup.label.nonBlankOrNull()
    )
}

private fun String?.nonBlankOrNull(): String? = this?.takeIf { it.isNotBlank() }

private fun InputReference.toLookupRequest(): HomeInputReference {
    // A blank key is sent as null rather than as an empty string.
    return HomeInputReference(
        id = id,
        key = key.takeIf { it.isNotBlank() },
        label = label,
        iconUrl = iconUrl,
        darkIconUrl = darkIconUrl,
        legacySubOfficeId = legacySubOfficeId,
        rawLegacySubOfficeId = rawLegacySubOfficeId,
        refType = refType,
        displayText = displayText,
        skillName = skillName,
        fileType = fileType,
        fileName = fileName,
        annotationIndex = annotationIndex
    )
}
