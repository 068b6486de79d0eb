package app.landemex.render

/**
 * Counts scroll requests; a request is acted on only while its generation is still the latest.
 */
internal class GenerationClock {
    var current: Long = 0L
        private set

    fun advance(): Long = ++current

    fun isCurrent(generation: Long): Boolean = generation == current
}
