/*
 * Screen values HOME and PROJECT_DETAIL only, with no behaviour.
 */
package app.chat.input

enum class ScreenType {
    HOME,
    PROJECT_DETAIL,
}
