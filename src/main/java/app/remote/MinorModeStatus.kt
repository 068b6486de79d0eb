/*
 * Immutable snapshot of two flags plus a nullable guardianPhoneMask.
 */
package app.remote

data class MinorModeStatus(
    val isEnabled: Boolean,
    val isGuardianBound: Boolean,
    val guardianPhoneMask: String?
)
