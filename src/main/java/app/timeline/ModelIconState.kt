/*
 * Model icon state: hidden, loading, or resolved with a publish flag and optional URL.
 */
package app.timeline

sealed interface ModelIconState {
    data object Hidden : ModelIconState
    data object Loading : ModelIconState
    data class Resolved(val published: Boolean, val publishedUrl: String = "") : ModelIconState
}
