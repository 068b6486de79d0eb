/*
 * Input source values, NONE or COMPOSER_WITH_CONTENT; nothing else.
 */
package app.chat.input

enum class InputSourceKind {
    NONE,
    COMPOSER_WITH_CONTENT,
}
