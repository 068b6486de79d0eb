/*
 * Immutable value with an Int type code and a nullable nickName and avatar.
 */
package app.account

data class ThirdAccountBindProfile(
    val type: Int,
    val nickName: String?,
    val avatar: String?
)
