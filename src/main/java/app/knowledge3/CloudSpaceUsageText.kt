package app.knowledge3

/** The size units cloud space is shown in, each with its size in bytes. */
internal enum class SizeUnit(val bytes: Long, val label: String) {
    B(1L, "B"),
    KB(1L shl 10, "KB"),
    MB(1L shl 20, "MB"),
    GB(1L shl 30, "GB"),
    TB(1L shl 40, "TB"),
}

/** Cloud space usage as shown: the used amount, and its unit with the total after it. */
internal data class CloudSpaceUsageText(
    val summary: String,
    val usedNumber: String,
    val usedUnit: String,
    val totalUnit: String,
)
