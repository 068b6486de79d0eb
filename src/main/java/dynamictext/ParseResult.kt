package dynamictext

/**
 * Success keeps names as a set and their order as a list; Malformed carries no detail.
 */
sealed interface ParseResult {
    data class Success(
        val names: Set<String>,
        val order: List<String>,
    ) : ParseResult

    data object Malformed : ParseResult
}

/**
 * The outcome of reading one item of a sync response: its record, or why the whole sync fails.
 */
internal sealed interface KeyParseResult {
    data class Accepted(val record: RemoteTextRecord) : KeyParseResult

    data class Rejected(val reason: String) : KeyParseResult
}

/**
 * Templates of every language rewritten to positional slots, or why they do not agree.
 */
sealed interface ResolveResult {
    data class Success(val map: Map<String, String>) : ResolveResult

    data class Failure(val reason: String) : ResolveResult
}

/**
 * A template filled with its arguments, or why it could not be.
 */
sealed interface RenderResult {
    data class Success(val value: String) : RenderResult

    data class CountMismatch(val expectedCount: Int, val actualCount: Int) : RenderResult

    data object Malformed : RenderResult
}

/**
 * The outcome of one remote refresh of dynamic texts.
 */
internal sealed interface FetchResult {
    data object Success : FetchResult

    data class Failure(val reason: String) : FetchResult
}
