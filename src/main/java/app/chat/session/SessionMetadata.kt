/*
 * Session details read from a loaded session; the nullable fields may be absent.
 */
package app.chat.session

data class SessionMetadata(
    val sessionId: String,
    val backend: String,
    val title: String?,
    val isFavorite: Boolean?,
    val migrationTargetBannerShow: Boolean?,
)
