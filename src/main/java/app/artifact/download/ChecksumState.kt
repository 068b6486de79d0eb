package app.artifact.download

/** Where a download's checksum check stands; stored by name in the download task table. */
enum class ChecksumState { NONE, PENDING, PASSED, FAILED }
