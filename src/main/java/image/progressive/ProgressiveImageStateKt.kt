/*
 * Extension functions that record a failed thumbnail or original load and pick the new phase from
 * the other half's state. Both use copy, so the receiver is left unchanged.
 */
package image.progressive

fun ProgressiveImageState.withThumbnailError(
  elapsedMs: Long?,
  errorMessage: String
): ProgressiveImageState = copy(
    // A loaded original keeps its phase. Otherwise still loading while the original has not failed.
    phase = if (originalSource != null) this.phase else if (this.errorMessage.isBlank()) ProgressivePhase.LOADING else ProgressivePhase.FAILED,
    thumbnailSource = null,
    thumbnailElapsedMs = elapsedMs,
    thumbnailErrorMessage = errorMessage
)

fun ProgressiveImageState.withOriginalError(
  elapsedMs: Long?,
  errorMessage: String
): ProgressiveImageState = copy(
    phase = when {
      // A shown thumbnail keeps the image usable. A thumbnail URL with no error yet means it may
      // still arrive, so loading continues. Otherwise, for example with a blank thumbnail URL, the
      // load has FAILED.
      thumbnailSource != null -> ProgressivePhase.THUMBNAIL_READY
      thumbnailUrl.isNotBlank() && thumbnailErrorMessage.isBlank() -> ProgressivePhase.LOADING
      else -> ProgressivePhase.FAILED
    },
    originalSource = null,
    originalElapsedMs = elapsedMs,
    errorMessage = errorMessage
)
