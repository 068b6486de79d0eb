/*
 * Snapshot of a progressive image load: its phase, each half's URL, source, timing and error, plus
 * layout wait time.
 */
package image.progressive

data class ProgressiveImageState(
  val phase: ProgressivePhase,
  val originalUrl: String = "",
  val thumbnailUrl: String = "",
  val thumbnailSource: ImageSource? = null,
  val originalSource: ImageSource? = null,
  val thumbnailElapsedMs: Long? = null,
  val originalElapsedMs: Long? = null,
  val layoutWaitElapsedMs: Long? = null,
  val thumbnailErrorMessage: String = "",
  val errorMessage: String = ""
)
