package app.pagestate

/** Which of its four faces a list page shows. */
enum class ListLoadState {
    LOADING,
    CONTENT,
    EMPTY,
    ERROR,
}
