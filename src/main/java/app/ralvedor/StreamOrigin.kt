package app.ralvedor

/** The stream origin values its callers name. */
enum class StreamOrigin {
    Live,
    Cache,
}
