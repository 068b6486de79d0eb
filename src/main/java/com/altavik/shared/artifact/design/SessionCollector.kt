/*
 * Collects the flow resolved for the session id, handing each emitted value to a
 * SessionGeneratingListener bound to the activity.
 */
package com.altavik.shared.artifact.design

import app.lookup.KeyResolver

class SessionCollector(
  private val keyResolver: KeyResolver,
  private val sessionId: String,
  private val activity: ChatV2MultiImageDetailActivity,
) {
  suspend fun collect() {
    keyResolver.resolveValue(sessionId).collect(
      SessionGeneratingListener(activity, sessionId),
    )
  }
}
