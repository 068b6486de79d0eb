package app.home.input2

/** How the input page comes in when a template opens it. */
enum class TemplateLoadMode {
    Default,
    NoAnimation,
    Fade,
}
