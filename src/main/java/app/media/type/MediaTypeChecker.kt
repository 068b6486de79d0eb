/*
 * Classifies media as audio or video from any number of MIME types or bare extensions, and a call
 * matches as soon as any one token does. Both public checks hand their own set and prefix to one
 * shared matcher.
 */
package app.media.type

import java.util.Locale

/**
 * Media type checker for audio/video MIME and container hints.
 */
object MediaTypeChecker {
    private val videoTypes = setOf("mp4", "mov")

    private val audioTypes = setOf(
        "opus", "asr", "wav", "mp3", "m4a", "raw", "flac", "amr", "awb", "ogg", "webm", "gen_podcast"
    )

    fun isVideo(vararg typeTokens: String?): Boolean =
        matchesPrefixOrSet(videoTypes, "video/", typeTokens)

    fun isAudio(vararg typeTokens: String?): Boolean =
        matchesPrefixOrSet(audioTypes, "audio/", typeTokens)

    fun isAudioOrVideo(vararg typeTokens: String?): Boolean =
        isVideo(*typeTokens) || isAudio(*typeTokens)

    private fun matchesPrefixOrSet(allowed: Set<String>, prefix: String, types: Array<out String?>): Boolean =
        types.any { raw ->
            val type = raw?.trim()?.lowercase(Locale.US) ?: ""
            // A null or blank token never matches. Otherwise, a matching type prefix or a
            // normalized subtype found in the set counts.
            type.isNotEmpty() && (type.startsWith(prefix) || type.normalizeMime() in allowed)
        }

    /**
     * For example, "application/vnd.flac;x=1" becomes "flac", and a bare "mp3" passes through
     * unchanged.
     */
    private fun String.normalizeMime(): String =
        substringBefore(';').substringAfter('/').substringAfter('.')
}
