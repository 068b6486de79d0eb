package app.userinput

/** The request user input card status values its callers name. */
enum class RequestUserInputCardStatus {
    Skipped,
    Submitted,
}
