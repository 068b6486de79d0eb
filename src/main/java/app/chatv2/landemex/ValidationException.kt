package app.chatv2.landemex

/** Thrown when a field fails validation; carries the [FilterReason] and the path of the offending field. */
class ValidationException(
    val reason: FilterReason,
    val fieldPath: String,
) : RuntimeException()
