package app.userinput

/** The request key target values its callers name. */
enum class RequestKeyTarget {
    Other,
    Text,
}
