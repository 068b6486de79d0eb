/*
 * Style values AUTO, PROFESSIONAL or CREATIVE; no behaviour attached.
 */
package app.chat.input

enum class StyleMode {
    AUTO,
    PROFESSIONAL,
    CREATIVE,
}
