package app.home.input2

/** What the area above the input shows. */
enum class ContextState {
    NONE,
    RECOMMENDED_SKILLS,
    TEMPLATE_SELECTION,
}
