/*
 * Decides whether a name or URL refers to an mp4 file, preferring the extension over the MIME
 * type.
 */
package app.upload5

object VideoFileUtils {
    /**
     * 通过扩展名/MIME 判断 mp4。
     *
     * 文件名带扩展名时按扩展名判断，否则按 [mimeType] 判断。
     */
    fun isMp4(displayName: String, mimeType: String?): Boolean {
        // "clip.MP4?x=1" reduces to "clip.MP4" and matches. A name with any other extension is
        // rejected even if mimeType is video/mp4.
        val safeName = displayName.substringBefore('?').substringBefore('#').substringAfterLast('/')
        val extFromName =
            safeName
                .substringAfterLast('.', missingDelimiterValue = "")
                .takeIf { it.isNotBlank() }

        return if (extFromName != null) {
            extFromName.equals("mp4", ignoreCase = true)
        } else {
            mimeType.equals("video/mp4", ignoreCase = true)
        }
    }
}
