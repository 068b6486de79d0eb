/*
 * Whether a stream's items arrive live or from the cache.
 */
package app.ralvedor

enum class StreamOrigin {
    Live,
    Cache,
}
