/*
 * Carries a list of reference attachments with a hasConflict flag, and holds no logic.
 */
package app.landemex.render

import app.timeline.ReferenceAttachment

data class UserReferenceProjection(
    val references: List<ReferenceAttachment>,
    val hasConflict: Boolean,
)
