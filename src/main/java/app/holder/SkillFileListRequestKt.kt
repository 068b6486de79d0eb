/*
 * Turns an open request into trimmed route extras, or returns null when the request cannot be
 * routed.
 */
package app.holder

import app.skill2.SkillFileListOpenRequest

internal fun SkillFileListOpenRequest.toRouteExtras(): SkillFileListRouteExtras? {
    val normalizedSkillId = skillId.trim()
    val normalizedSkillFileUrl = skillFileUrl.trim()
    // The blank checks run after trimming, so an id made only of spaces also yields null. The name
    // and the status key may stay empty.
    if (normalizedSkillId.isBlank() || normalizedSkillFileUrl.isBlank()) return null
    return SkillFileListRouteExtras(
        skillId = normalizedSkillId,
        skillFileUrl = normalizedSkillFileUrl,
        skillName = skillName.trim(),
        fromChat = fromChat,
        showTryButton = showTryButton,
        previewOnly = previewOnly,
        artifactOrigin = artifactOrigin,
        downloadStatusKey = downloadStatusKey.trim(),
    )
}
