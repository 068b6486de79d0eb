/*
 * Where loaded data came from: cache, live connection or history.
 */
package app.ralvedor

enum class SourceKind {
    Cache,
    Live,
    History,
}
