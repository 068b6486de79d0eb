/*
 * Names one cached session by uid, env, sessionId and protocol family, and turns that into a
 * dotted cache key.
 */
package app.cache3

data class LandeMexCacheScope(
  val uid: String,
  val env: String,
  val sessionId: String,
  val protocolFamily: String = CODE_NATIVE_PROTOCOL,
) {
  /**
   * Each part is trimmed and sanitized before joining, so uid "u 1", env "prod" and sessionId
   * "s/2" give code_native.session.v1.u_1.prod.s_2.code-native.
   */
  fun toCacheKey(): String {
    return listOf(uid, env, sessionId, protocolFamily).joinToString(
      prefix = "$CACHE_KEY_PREFIX.",
      separator = ".",
      transform = String::sanitizeId,
    )
  }

  /**
   * Any blank part or another protocol family makes the scope invalid.
   */
  fun isValid(): Boolean {
    return uid.isNotBlank() &&
      env.isNotBlank() &&
      sessionId.isNotBlank() &&
      protocolFamily == CODE_NATIVE_PROTOCOL
  }

  companion object {
    const val CODE_NATIVE_PROTOCOL = "code-native"
    const val CACHE_KEY_PREFIX = "code_native.session.v1"
  }
}
