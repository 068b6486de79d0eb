/*
 * Marks parsed input as coming from realtime or from history.
 */
package app.chat3

enum class ParseSource {
    REALTIME,
    HISTORY,
}
