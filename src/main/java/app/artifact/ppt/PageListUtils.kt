/*
 * Prefix checks and a longer-list choice for page lists.
 */
package app.artifact.ppt

/**
 * True when either list is empty or one list is a prefix of the other. For example, [a, b] and [a,
 * b, c] relate, while [a, c] and [a, b] do not.
 */
internal fun <T> List<T>.isPrefixRelated(other: List<T>): Boolean =
    isEmpty() || other.isEmpty() || isPrefixOf(this, other) || isPrefixOf(other, this)

private fun <T> isPrefixOf(prefix: List<T>, value: List<T>): Boolean {
    if (prefix.size > value.size) return false
    return prefix.indices.all { index -> prefix[index] == value[index] }
}

internal fun <T> List<T>.pickLongerList(other: List<T>): List<T> {
    // For equal lists this returns other, while an empty other keeps this.
    return if (isEmpty() || (other.isNotEmpty() && isPrefixOf(this, other))) {
        other
    } else {
        this
    }
}
