/*
 * An enum with a single constant, HighContrast.
 */
package app.chat.debug

enum class SweepTextColor {
    HighContrast,
}
