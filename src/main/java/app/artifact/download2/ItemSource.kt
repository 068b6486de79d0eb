package app.artifact.download2

/** Where an entry of the downloaded-files list came from; later sources win a merge. */
enum class ItemSource {
    LOCAL_SCAN,
    PERSISTED_RECORD,
    RUNTIME,
    DOWNLOAD_TASK
}
