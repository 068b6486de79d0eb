/*
 * Immutable sizing result: width, height, estimated kilobytes, long-image flag, optional target
 * size.
 */
package app.calc

data class CompressionTarget(
    val width: Int,
    val height: Int,
    val estimatedSizeKb: Int,
    val isLongImage: Boolean = false,
    val targetSizeKb: Int? = null
)
