package app.chat.debug

/** The sweep text color values its callers name. */
enum class SweepTextColor {
    HighContrast,
}
