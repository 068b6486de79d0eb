/*
 * Holds everything needed to open the multi-image viewer for a my-works row; MultiImageMappers
 * converts it into chat detail args.
 */
package app.projectdetail3

/**
 * The defaults describe an empty request that opens in detail mode.
 */
internal data class ProjectDetailMyWorksMultiImageOpenRequest(
  val images: List<ProjectDetailMyWorksMultiImageItem> = emptyList(),
  val initialIndex: Int = 0,
  val initialMode: String = "detail",
  val source: String = "unknown",
  val behavior: String = "return_instruction",
  val previewOnly: Boolean = false,
  val hideEditingActions: Boolean = false,
  val sessionId: String = "",
  val projectId: String = "",
  val questionId: String = "",
  val requestId: String = "",
  val nodeKey: String = "",
  val artifactId: String = "",
  val title: String = "",
)
