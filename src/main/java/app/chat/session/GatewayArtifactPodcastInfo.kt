/*
 * Bundles a podcast's MP3 URL with its ordered list of script entries.
 */
package app.chat.session

data class GatewayArtifactPodcastInfo(val mp3Url: String, val scripts: List<GatewayArtifactPodcastScript>)
