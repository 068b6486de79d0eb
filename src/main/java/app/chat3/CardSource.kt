/*
 * Three card sources, HISTORY, REALTIME and CACHE; plain values.
 */
package app.chat3

enum class CardSource {
    HISTORY,
    REALTIME,
    CACHE,
}
