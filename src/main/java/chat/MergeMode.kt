package chat

/** The merge mode values its callers name. */
enum class MergeMode {
    Replace,
    RecoveryReplaceOverlay,
    Prepend,
    Append,
}
