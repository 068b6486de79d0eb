package app.chat.input

/**
 * A range of positions in the input's segments, from [start] to [end] with start ≤ end; a
 * reference counts as one position.
 */
internal data class TextRange(val start: Int, val end: Int)
