package paging.state

/** The state of one paging load (refresh or append), as the list's state controller reads it. */
enum class LoadState {
    LOADING,
    NOT_LOADING,
    ERROR,
}
