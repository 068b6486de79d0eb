package app.artifact.download2

/** Where loading the downloaded-files list stands. */
enum class LoadState { LOADING, SUCCESS, ERROR }
