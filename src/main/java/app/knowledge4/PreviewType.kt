package app.knowledge4

/**
 * Where a previewed file comes from: the user's knowledge base or a generated artifact. The names
 * travel in intents and are read back with valueOf.
 */
enum class PreviewType {
    KNOWLEDGE,
    ARTIFACT,
}
