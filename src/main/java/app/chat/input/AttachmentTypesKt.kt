package app.chat.input

import java.util.Locale

/**
 * The flags decide first. Otherwise the first non-blank of fileType, type or localPath is
 * lowercased; anything mentioning video fails.
 */
internal val AltavikInputAttachment.isImageAttachment: Boolean
    get() = isImage || isPoster || listOf(fileType, type, localPath)
        .firstOrNull { !it.isNullOrBlank() }
        .orEmpty()
        .lowercase(Locale.US)
        .let { mimeType ->
            !mimeType.startsWith("video/") &&
                !mimeType.contains("video") &&
                (mimeType.startsWith("image/") || mimeType in IMAGE_TYPE_HINTS)
        }

/**
 * Matched as whole lowercased values, not as substrings or extensions.
 */
private val IMAGE_TYPE_HINTS = setOf(
    "png",
    "jpg",
    "jpeg",
    "webp",
    "gif",
    "image",
    "gen_poster",
    "poster",
    "design"
)
