/*
 * Holds one record of a filtered item: stage and reason code are required, and every other field
 * defaults to null or an empty list, so callers set only what applies.
 */
package app.chatv2.landemex

/**
 * fieldPaths defaults to an empty list but topLevelKeys defaults to null, so the two absent cases
 * can be told apart.
 */
data class LandeMexFilterDiagnostic(
    val stage: CacheOrigin,
    val reasonCode: Token,
    val fieldPaths: List<String> = emptyList(),
    val expected: String? = null,
    val actualCategory: String? = null,
    val exceptionType: String? = null,
    val method: String? = null,
    val itemType: String? = null,
    val cardType: String? = null,
    val eventKind: String? = null,
    val lifecycle: String? = null,
    val renderKind: String? = null,
    val source: String? = null,
    val deliveryScope: String? = null,
    val replay: Boolean? = null,
    val replayable: Boolean? = null,
    val frameLength: Int? = null,
    val topLevelKeys: List<String>? = null,
    val sessionId: String? = null,
    val turnId: String? = null,
    val itemId: String? = null,
    val tool: String? = null,
    val server: String? = null,
    val gatewayStartedObserved: Boolean? = null,
    val offset: Long? = null,
)
