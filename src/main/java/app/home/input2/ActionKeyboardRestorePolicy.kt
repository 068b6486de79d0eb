package app.home.input2

/** Whether the keyboard comes back after an action of the input (a sheet, a picker) closes. */
enum class ActionKeyboardRestorePolicy {
    /** The input decides from its own focus. */
    DEFAULT,
    RESTORE,
    SUPPRESS,
}
