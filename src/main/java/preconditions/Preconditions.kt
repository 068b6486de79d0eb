package preconditions

/**
 * Helpers that throw precondition exceptions.
 */
object Preconditions {
    /**
     * Throws an IllegalArgumentException with the given message.
     *
     * @param message The message to include with the exception.
     */
    fun throwIllegalArgument(message: String): Nothing {
        // Returning Nothing lets callers use these in expressions such as `value ?:
        // throwIllegalArgument("...")`, and the compiler treats what follows as unreachable.
        throw IllegalArgumentException(message)
    }

    /**
     * Throws an IllegalStateException with the given message.
     *
     * @param message The message to include with the exception.
     */
    fun throwIllegalState(message: String): Nothing {
        throw IllegalStateException(message)
    }
}
