/*
 * Normalizes nullable inputs: numbers are kept only when positive, a server stage maps to a
 * content phase, and URL text is kept only as trimmed http(s) with a host. Each internal function
 * forwards to a private one. All four URL functions end in parseHttpUrlStrict and differ only in
 * giving null or an empty string on rejection.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import java.net.URI
import java.util.Locale

/**
 * Null, zero and negatives all give null, and NaN also fails the > 0.0 test and gives null.
 */
internal fun normalizePositiveDouble(value: Double?): Double? = positiveDoubleOrNull(value)

internal fun normalizePositiveInt(value: Int?): Int? = positiveIntOrNull(value)

internal fun normalizePositiveLong(value: Long?): Long? = positiveLongOrNull(value)

/**
 * Null stays null, Streaming stays Streaming, and Final becomes Finalized.
 */
internal fun ArtifactServerInfoStage?.toContentPhase(): ArtifactContentPhase? =
    stageToContentPhase()

internal fun String?.trimmedHttpUrlOrEmpty(): String = normalizeHttpUrlOrEmpty()

internal fun String?.normalizeHttpUrl(): String? = toHttpUrl()

internal fun String?.parseHttpUrlOrEmpty(): String = toHttpUrlOrEmpty()

internal fun String?.parseHttpUrl(): String? = parseHttpUrlStrict()

private fun String?.normalizeHttpUrlOrEmpty(): String = toHttpUrl().orEmpty()

private fun String?.toHttpUrl(): String? = parseHttpUrlStrict()

private fun String?.toHttpUrlOrEmpty(): String = parseHttpUrlStrict().orEmpty()

private fun positiveDoubleOrNull(value: Double?): Double? {
    val positiveValue = value ?: return null
    return positiveValue.takeIf { it > 0.0 }
}

private fun positiveIntOrNull(value: Int?): Int? {
    val positiveValue = value ?: return null
    return positiveValue.takeIf { it > 0 }
}

private fun positiveLongOrNull(value: Long?): Long? {
    val positiveValue = value ?: return null
    return positiveValue.takeIf { it > 0L }
}

private fun ArtifactServerInfoStage?.stageToContentPhase(): ArtifactContentPhase? = when (this) {
    null -> null
    ArtifactServerInfoStage.Streaming -> ArtifactContentPhase.Streaming
    ArtifactServerInfoStage.Final -> ArtifactContentPhase.Finalized
}

/** Returns the trimmed URL only when it parses and has an http(s) scheme and a non-blank host. */
private fun String?.parseHttpUrlStrict(): String? {
    val trimmed = orEmpty().trim()
    if (trimmed.isBlank()) return null

    // Malformed text, such as a space inside the URL, makes URI throw, and runCatching turns that
    // into null.
    val uri = runCatching { URI(trimmed) }.getOrNull() ?: return null
    val scheme = uri.scheme?.lowercase(Locale.US)
    val host = uri.host
    // The scheme is lowercased before the check, so HTTPS passes, while mailto: or a relative path
    // has no host and fails.
    if (scheme !in setOf("http", "https") || host.isNullOrBlank()) return null

    return uri.toString()
}

/** The trimmed text, or null when it is null or blank: the page's events leave such values out. */
internal fun normalizeText(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() }

/** The first of [values] that [normalizeText] keeps; null when none does. */
internal fun firstNonBlankOf(vararg values: String?): String? = values.firstNotNullOfOrNull(::normalizeText)
