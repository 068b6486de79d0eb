package app.knowledge3

/** Units a byte count is shown in, each with its size in bytes and its label. */
internal enum class SizeUnit(val bytes: Long, val label: String) {
    B(1L, "B"),
    KB(1024L, "KB"),
    MB(1024L * 1024L, "MB"),
    GB(1024L * 1024L * 1024L, "GB"),
    TB(1024L * 1024L * 1024L * 1024L, "TB"),
}

/** The cloud space usage line: the used amount, its number and unit, and the total. */
internal data class CloudSpaceUsageText(
    val summary: String,
    val usedNumber: String,
    val usedUnit: String,
    val totalUnit: String,
)
