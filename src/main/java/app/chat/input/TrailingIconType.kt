/*
 * Single trailing icon value, DROPDOWN; an enum with no behaviour.
 */
package app.chat.input

enum class TrailingIconType {
    DROPDOWN,
}
