/*
 * Holds temporary access credentials with an absolute expiry in milliseconds, and checks expiry
 * and a five-minute refresh window.
 */
package app.analytics.sls

data class AliyunStsCredential(
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String,
    val expiresAtMillis: Long
) {
    fun isExpired(nowMillis: Long): Boolean = expiresAtMillis <= nowMillis

    fun isNearExpiry(nowMillis: Long): Boolean = expiresAtMillis - nowMillis <= 5 * 60 * 1000L

    companion object
}
