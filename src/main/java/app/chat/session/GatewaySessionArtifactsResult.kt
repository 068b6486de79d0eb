/*
 * Carries one page of artifact versions, with total, cache origin, error and paging token.
 */
package app.chat.session

data class GatewaySessionArtifactsResult(
    val items: List<GatewayArtifactVersionRow>,
    val total: Int,
    val fromCache: Boolean,
    val error: Throwable? = null,
    val nextPageToken: String? = null,
    val latestVersionId: String = "",
)
