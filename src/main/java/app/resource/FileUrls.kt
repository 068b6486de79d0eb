package app.resource

import java.io.File
import java.net.URI

internal fun toLocalFile(url: String): File? {
    if (url.isBlank()) return null

    // Support `file:/...` (and some variants like `file://...`).
    if (url.startsWith("file:")) {
        // Malformed or non-hierarchical file URIs return null instead of throwing.
        return runCatching { File(URI(url)) }.getOrNull()
    }

    // Support bare absolute path: `/.../xxx.png` (must not be a scheme-relative URL `//host`).
    if (url.startsWith("/") && !url.startsWith("//")) {
        return File(url)
    }

    return null
}
