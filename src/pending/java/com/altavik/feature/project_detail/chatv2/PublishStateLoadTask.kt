/*
 * Sends a feedback value for an item through the account session, then updates that item's
 * attachment status with the returned result and true on success, or with the fallback and false
 * on failure.
 */
package com.altavik.feature.project_detail.chatv2

import app.chatv2.params.AccountManager
import app.res.ArtifactStrings
import app.chat3.FeedbackLike

private suspend fun ProjectChatViewModel.loadPublishState(
  session: AccountManager.AccountSession,
  itemId: String,
  feedbackLike: FeedbackLike,
  fallback: FeedbackLike,
) {
  val result = session.sendMessage(itemId, feedbackLike)
  if (result.isSuccess) {
    val chatResult = result.getOrThrow()
    updateAttachmentStatus(itemId, chatResult, true)
  }
  // A Result is never both success and failure, so only one of the two branches runs; only the
  // failure branch also emits the update-failed toast.
  if (result.isFailure) {
    updateAttachmentStatus(itemId, fallback, false)
    _eventFlow.emit(ChatV2Effect.ToastRes(ArtifactStrings.updateFailed))
  }
}
