package image.progressive

/** Where a progressive image load stands: nothing yet, loading, thumbnail or original shown, failed, or cleared. */
enum class ProgressivePhase {
    IDLE,
    LOADING,
    THUMBNAIL_READY,
    ORIGINAL_READY,
    FAILED,
    CLEARED,
}
