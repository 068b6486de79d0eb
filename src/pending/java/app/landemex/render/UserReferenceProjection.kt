package app.landemex.render

/**
 * hasConflict is carried as given, not derived from references here.
 */
data class UserReferenceProjection(
    val references: List<UserMessageReference>,
    val hasConflict: Boolean,
)
