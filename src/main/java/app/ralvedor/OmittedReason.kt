package app.ralvedor

/** The omitted reason values its callers name. */
enum class OmittedReason {
    Oversize,
}
