/*
 * Describes a failed send for display; kind defaults to SendKind.NormalSend.
 */
package app.projectdetail2

import app.chat3.LocalSendFailReason

internal data class ProjectDetailSendFailureUi(
  val failReason: LocalSendFailReason,
  val rawReason: String?,
  val retryCount: Int,
  val kind: SendKind = SendKind.NormalSend
)
