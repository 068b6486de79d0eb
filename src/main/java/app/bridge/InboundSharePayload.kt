/*
 * Holds data shared into the app: optional text, one or more files and an optional target session
 * id.
 */
package app.bridge

internal data class InboundSharePayload(
    val text: String? = null,
    val file: InboundSharedFile? = null,
    val files: List<InboundSharedFile> = emptyList(),
    val targetSessionId: String? = null,
) {
    /**
     * A non-empty files list takes precedence over the single file; otherwise it is the lone file
     * or an empty list.
     */
    val resolvedFiles: List<InboundSharedFile>
        get() = when {
            files.isNotEmpty() -> files
            file != null -> listOf(file)
            else -> emptyList()
        }
}
