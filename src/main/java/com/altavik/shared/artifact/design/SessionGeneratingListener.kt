/*
 * Copies each emitted generating flag onto the activity; when the flag differs from the activity's
 * current state, it first sends one debug line through LogDebugRefE to every registered log
 * listener.
 */
package com.altavik.shared.artifact.design

import app.landemex.LogRegistry
import kotlinx.coroutines.flow.FlowCollector
import multiimage.textDigestSummary

class SessionGeneratingListener(
  private val activity: ChatV2MultiImageDetailActivity,
  private val sessionId: String,
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    // Log only when the generating state actually changes; the activity is updated either way.
    if (activity.isSessionGenerating() != value) {
      // The message is built only when logging is enabled and at least one listener exists.
      if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) &&
        LogRegistry.listeners().isNotEmpty()
      ) {
        val message =
          buildString {
            append("event=session_generating_changed generating=")
            append(value)
            append(" session=")
            // The session id goes into the message only as its textDigestSummary, never as the raw
            // string.
            append(sessionId.textDigestSummary())
          }
        LogRegistry.listeners().forEach { listener ->
          LogDebugRefE(listener).invoke("artifact.multi_image.detail", message, null)
        }
      }
    }
    activity.setSessionGenerating(value)
  }
}
