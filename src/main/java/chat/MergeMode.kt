/*
 * Four named modes for merging chat content, with no behavior attached here.
 */
package chat

enum class MergeMode {
    Replace,
    RecoveryReplaceOverlay,
    Prepend,
    Append,
}
