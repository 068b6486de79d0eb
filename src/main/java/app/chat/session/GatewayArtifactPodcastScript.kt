/*
 * Holds one podcast script entry; every field is non-null, including the integer type.
 */
package app.chat.session

data class GatewayArtifactPodcastScript(
    val speaker: String,
    val gender: String,
    val content: String,
    val icon: String,
    val type: Int,
    val id: String
)
