package app.llm

/**
 * Gives the display name of the model behind a model id, or null when it is not known.
 */
typealias LlmModelProvider = (String) -> String?
