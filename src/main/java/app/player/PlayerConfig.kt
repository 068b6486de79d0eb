/*
 * Options for one play() call. allowBackgroundPlayback picks the service or in-process player, and
 * seekable gates seekTo.
 */
package app.player

data class PlayerConfig(
    val autoplay: Boolean = false,
    val loop: Boolean = false,
    val muted: Boolean = false,
    val showControls: Boolean = true,
    val allowBackgroundPlayback: Boolean = false,
    val seekable: Boolean = true,
    val httpHeaders: Map<String, String> = emptyMap(),
    val resizeMode: Int = 0,
    val playbackSpeed: Float = 1f,
    val startPositionMs: Long = 0L,
    val initialAspectRatio: Float = 0f
)
