package app.remote

/**
 * guardianPhoneMask is nullable, so callers must handle its absence.
 */
data class MinorModeStatus(
    val enabled: Boolean,
    val guardianBound: Boolean,
    val guardianPhoneMask: String?
)
