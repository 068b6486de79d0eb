/*
 * The two end states of a user-input request card.
 */
package app.userinput

enum class RequestUserInputCardStatus {
    Skipped,
    Submitted,
}
