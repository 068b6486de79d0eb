package app.home.input2

/** Where the shared input page is opened from. */
enum class EntryPoint {
    /** The input dock of the agent home. */
    INPUT_DOCK,

    /** A showcase's "try it" button. */
    SHOWCASE_TRY_IT,
}
