package app.chat2

/** The generation progress values its callers name. */
enum class GenerationProgress {
    STREAMING,
}
