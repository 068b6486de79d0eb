/*
 * Result returned by the multi-image viewer, converted from the chat-side result by toResultModel.
 */
package app.projectdetail3

data class ProjectDetailMyWorksMultiImageResult(
  val action: String,
  val content: String,
  val selectedRatio: String,
  val image: ProjectDetailMyWorksMultiImageItem?,
  val sessionId: String,
  val projectId: String,
  val artifactId: String,
  val processParams: ProjectDetailMyWorksImageProcessParams?,
)
