package app.chat.source

object AttachmentTypeResolver {
    private val IMAGE_EXTENSIONS = setOf("png", "jpg", "jpeg", "gif", "webp", "bmp", "heic", "heif")
    private val AUDIO_EXTENSIONS = setOf("mp3", "wav", "m4a", "aac", "ogg", "flac", "amr")
    private val LINK_TYPES = setOf("website_url", "website", "website_search", "youtube_url", "link")

    fun resolveType(fileType: String, fileUrl: String): AttachmentKind {
        // ".PNG " becomes "png". Only one leading dot is removed.
        val normalizedType = fileType.trim().lowercase().removePrefix(".")
        val inferredType = normalizedType.ifBlank {
            // This runs only when fileType is blank. "a.JPG?w=1" gives "a.JPG", then "jpg". The host
            // of an address is skipped, and a last path segment with no dot gives "".
            fileUrl.substringBefore('?')
                .let { if ("://" in it) it.substringAfter("://").substringAfter('/', "") else it }
                .substringAfterLast('/').substringAfterLast('.', "").lowercase()
        }

        // Extension sets are checked before link types.
        return when {
            inferredType in IMAGE_EXTENSIONS -> AttachmentKind.IMAGE
            inferredType in AUDIO_EXTENSIONS -> AttachmentKind.AUDIO
            inferredType in LINK_TYPES -> AttachmentKind.LINK
            // An http(s) address without any recognizable type counts as a link
            (fileUrl.startsWith("http://") || fileUrl.startsWith("https://")) &&
                inferredType.isBlank() -> AttachmentKind.LINK
            else -> AttachmentKind.FILE
        }
    }
}
