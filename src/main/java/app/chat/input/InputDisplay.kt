/*
 * Two input display values, NONE and TEMPLATE_SELECTION, no behaviour.
 */
package app.chat.input

enum class InputDisplay {
    NONE,
    TEMPLATE_SELECTION,
}
