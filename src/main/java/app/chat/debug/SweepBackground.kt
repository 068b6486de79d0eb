/*
 * An enum with a single constant, Page.
 */
package app.chat.debug

enum class SweepBackground {
    Page,
}
