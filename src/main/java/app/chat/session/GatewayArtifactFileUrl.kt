/*
 * Pairs one artifact file URL with an index that may be null.
 */
package app.chat.session

data class GatewayArtifactFileUrl(val url: String, val index: Int?)
