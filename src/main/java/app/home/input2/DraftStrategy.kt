package app.home.input2

/** What an open request does with the stored input draft. */
enum class DraftStrategy {
    /** The stored draft fills what the request leaves empty. */
    RESTORE,

    /** The stored draft is not read. */
    IGNORE,

    /** The stored draft is neither read nor overwritten while this request is shown. */
    SUPPRESS,
}
