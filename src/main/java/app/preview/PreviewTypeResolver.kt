/*
 * Maps a raw file type to the preview kind used to render it, after normalizing it through
 * PreviewFileTypeNormalizer.
 */
package app.preview

import com.cybetor.core.models.resource.PreviewFileTypeNormalizer

object PreviewTypeResolver {
    fun resolve(fileType: String, unsupportedTypes: Set<String>): PreviewKind {
        val normalized = PreviewFileTypeNormalizer.normalize(fileType)
        // An empty normalized type, or one the caller lists as unsupported, yields UNSUPPORTED
        // before the table is consulted; unsupportedTypes is matched against the normalized form,
        // so its entries must use that form.
        if (normalized.isEmpty()) return PreviewKind.UNSUPPORTED
        if (normalized in unsupportedTypes) return PreviewKind.UNSUPPORTED
        // Several generated types share viewers: gen_doc_convert and doc/docx open as Word,
        // gen_poster as an image, gen_podcast as audio and gen_podcast_script as plain text, while
        // html maps to MERMAID and webm to AUDIO. Any type not listed falls to UNSUPPORTED.
        return when (normalized) {
            "gen_doc_convert" -> PreviewKind.OFFICE_WORD
            "c",
            "cpp",
            "css",
            "dart",
            "go",
            "java",
            "js",
            "json",
            "jsx",
            "kotlin",
            "php",
            "py",
            "rb",
            "rs",
            "sh",
            "swift",
            "ts",
            "tsx",
            "yaml",
            "yml",
            "xml" -> PreviewKind.CODE
            "doc_md", "gen_doc_md", "md" -> PreviewKind.MARKDOWN
            "gen_doc", "website", "website_search" -> PreviewKind.WEBSITE
            "mindmap" -> PreviewKind.MINDMAP
            "mermaid", "mmd", "html" -> PreviewKind.MERMAID
            "svg" -> PreviewKind.SVG
            "ipynb" -> PreviewKind.IPYNB
            "doc", "docx" -> PreviewKind.OFFICE_WORD
            "ppt", "pptx", "gen_ppt" -> PreviewKind.OFFICE_PPT
            "xls", "xlsx", "gen_excel" -> PreviewKind.OFFICE_EXCEL
            "csv" -> PreviewKind.CSV
            "pdf" -> PreviewKind.PDF
            "gif", "webp", "png", "jpg", "jpeg", "apng", "bmp", "gen_poster" -> PreviewKind.IMAGE
            "mp4", "mov" -> PreviewKind.VIDEO
            "mp3", "wav", "m4a", "ogg", "amr", "awb", "opus", "raw", "flac", "asr", "webm", "gen_podcast" -> PreviewKind.AUDIO
            "txt", "gen_podcast_script" -> PreviewKind.PLAIN_TEXT
            "website_url", "youtube_url", "bilibili_url" -> PreviewKind.EXTERNAL_URL
            else -> PreviewKind.UNSUPPORTED
        }
    }
}
