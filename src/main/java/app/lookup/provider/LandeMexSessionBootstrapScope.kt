/*
 * Holds the four identifiers of a session bootstrap. It can turn them into a dot-joined storage
 * key and check whether they are usable.
 */
package app.lookup.provider

import java.util.Base64

data class LandeMexSessionBootstrapScope(
  val uid: String,
  val environment: String,
  val sessionId: String,
  val protocolFamily: String,
) {
  /**
   * Each segment is encoded before joining, so a dot inside a value cannot shift segment
   * boundaries; e.g. uid "a" becomes segment "YQ".
   */
  fun toStorageKey(): String {
    val segments = listOf(uid, environment, sessionId, protocolFamily)
    return segments.joinToString(
      separator = ".",
      prefix = "code_native.bootstrap.v1.",
    ) { encodeSegment(it) }
  }

  /**
   * Blank fields fail, and the protocol family must be exactly "code-native".
   */
  fun isValid(): Boolean {
    return uid.isNotBlank() &&
      environment.isNotBlank() &&
      sessionId.isNotBlank() &&
      protocolFamily == "code-native"
  }

  companion object {
    // Each key segment is URL-safe Base64 without padding.
    private fun encodeSegment(value: String): String =
      Base64.getUrlEncoder().withoutPadding().encodeToString(value.toByteArray(Charsets.UTF_8))
  }
}
