package errorview

/** Views of the included error view that list pages look up: its message and its retry button. */
object ErrorViewIds {
    val errorMessage = R.id.error_view_message
    val retryButton = R.id.error_view_retry
}
