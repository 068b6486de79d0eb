package dynamictext

/**
 * Success keeps names as a set and their order as a list; Malformed carries no detail.
 */
internal sealed interface ParseResult {
    data class Success(
        val names: Set<String>,
        val order: List<String>,
    ) : ParseResult

    data object Malformed : ParseResult
}
