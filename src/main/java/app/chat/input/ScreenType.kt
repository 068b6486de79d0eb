package app.chat.input

/** The screen type values its callers name. */
enum class ScreenType {
    HOME,
    PROJECT_DETAIL,
}
