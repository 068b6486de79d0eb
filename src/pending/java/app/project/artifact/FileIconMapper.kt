/*
 * Maps resource file types to icon resource ids. resolveIconRes is the entry point. A converted
 * generated document is matched by the extension of its source URLs, and every other type goes
 * through the fixed table in iconResFor, where only GEN_SKILL depends on dark mode. parseExtension
 * and findDocExtension handle the URL parsing for the converted-document case.
 */
package app.project.artifact

import com.cybetor.core.models.resource.ResourceFileType
import fileicon.FileIconRes

object FileIconMapper {

    fun resolveIconRes(
        fileType: ResourceFileType,
        sourceUrls: List<String>,
        isDarkMode: Boolean,
    ): Int {
        // Only GEN_DOC_CONVERT looks at sourceUrls, and every other type ignores them.
        if (fileType != ResourceFileType.GEN_DOC_CONVERT) {
            return iconResFor(fileType, isDarkMode)
        }

        // The first URL whose extension is pdf, docx or doc decides. A doc match, no match at all
        // or an empty list all fall back to the doc icon. For example, ["a.txt", "b.DOCX?x=1"]
        // gives docx.
        return when (findDocExtension(sourceUrls)) {
            "pdf" -> FileIconRes.pdf
            "docx" -> FileIconRes.docx
            else -> FileIconRes.doc
        }
    }

    /**
     * The when has no else branch, so every ResourceFileType value must be listed here. Adding a
     * new value breaks compilation until it is given an icon.
     */
    fun iconResFor(fileType: ResourceFileType, isDarkMode: Boolean): Int = when (fileType) {
        ResourceFileType.PDF -> FileIconRes.pdf
        ResourceFileType.GEN_DOC,
        ResourceFileType.DOC,
        ResourceFileType.GEN_DOC_CONVERT -> FileIconRes.doc
        ResourceFileType.DOCX -> FileIconRes.docx
        ResourceFileType.CSV -> FileIconRes.csv
        ResourceFileType.XLS,
        ResourceFileType.GEN_EXCEL -> FileIconRes.xls
        ResourceFileType.XLSX -> FileIconRes.xlsx
        ResourceFileType.PPT,
        ResourceFileType.GEN_PPT -> FileIconRes.ppt
        ResourceFileType.PPTX -> FileIconRes.pptx
        ResourceFileType.FOLDER -> FileIconRes.folder
        ResourceFileType.LINK,
        ResourceFileType.YOUTUBE_URL,
        ResourceFileType.BILIBILI_URL,
        ResourceFileType.WEBSITE,
        ResourceFileType.WEBSITE_URL,
        ResourceFileType.WEBSITE_SEARCH -> FileIconRes.link
        ResourceFileType.MD,
        ResourceFileType.MARK,
        ResourceFileType.MARKDOWN,
        ResourceFileType.GEN_DOC_MD -> FileIconRes.markdown
        ResourceFileType.M4A,
        ResourceFileType.ASR,
        ResourceFileType.WAV,
        ResourceFileType.OPUS,
        ResourceFileType.OGG,
        ResourceFileType.WEBM,
        ResourceFileType.RAW,
        ResourceFileType.FLAC,
        ResourceFileType.AMR,
        ResourceFileType.GEN_PODCAST,
        ResourceFileType.AWB -> FileIconRes.audio
        ResourceFileType.MP3 -> FileIconRes.mp3
        ResourceFileType.MP4,
        ResourceFileType.MOV -> FileIconRes.video
        ResourceFileType.JPG,
        ResourceFileType.JPEG,
        ResourceFileType.PNG,
        ResourceFileType.APNG,
        ResourceFileType.GIF,
        ResourceFileType.WEBP,
        ResourceFileType.BMP,
        ResourceFileType.GEN_POSTER -> FileIconRes.image
        ResourceFileType.SVG -> FileIconRes.svg
        ResourceFileType.TXT -> FileIconRes.txt
        ResourceFileType.HTML -> FileIconRes.html
        ResourceFileType.CPP -> FileIconRes.cpp
        ResourceFileType.JAVA -> FileIconRes.java
        ResourceFileType.PHP -> FileIconRes.php
        ResourceFileType.PY -> FileIconRes.python
        ResourceFileType.JS,
        ResourceFileType.CSS,
        ResourceFileType.JSON,
        ResourceFileType.TS,
        ResourceFileType.JSX,
        ResourceFileType.TSX,
        ResourceFileType.MERMAID,
        ResourceFileType.MMD -> FileIconRes.code
        ResourceFileType.ZIP -> FileIconRes.zip
        ResourceFileType.RAR -> FileIconRes.rar
        ResourceFileType.VOC -> FileIconRes.voc
        ResourceFileType.SLIDER,
        ResourceFileType.GOOGLE_SLIDER -> FileIconRes.slides
        ResourceFileType.ROOT -> FileIconRes.root
        ResourceFileType.PROFESSIONAL -> FileIconRes.professional
        ResourceFileType.RECORDING -> FileIconRes.recording
        // This is the only branch that depends on isDarkMode.
        ResourceFileType.GEN_SKILL -> if (isDarkMode) FileIconRes.skillDark else FileIconRes.skill
        // Types with no icon of their own share the unknown icon with UNKNOWN.
        ResourceFileType.IPYNB,
        ResourceFileType.MIND_MAP,
        ResourceFileType.TAR,
        ResourceFileType.SEVEN_Z,
        ResourceFileType.GEN_PODCAST_SCRIPT,
        ResourceFileType.C,
        ResourceFileType.RB,
        ResourceFileType.SWIFT,
        ResourceFileType.XML,
        ResourceFileType.YAML,
        ResourceFileType.YML,
        ResourceFileType.SH,
        ResourceFileType.DART,
        ResourceFileType.KOTLIN,
        ResourceFileType.GO,
        ResourceFileType.RS,
        ResourceFileType.UNKNOWN -> FileIconRes.unknown
    }

    fun parseExtension(url: String): String? {
        return url
            .trim()
            .takeIf { it.isNotBlank() }
            ?.substringBefore('?')
            ?.substringBefore('#')
            ?.substringAfterLast('/')
            ?.substringAfterLast('.', "")
            ?.lowercase()
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * The lazy sequence stops parsing at the first URL whose extension is pdf, docx or doc. Other
     * extensions and null results are skipped.
     */
    fun findDocExtension(sourceUrls: List<String>): String? {
        return sourceUrls.asSequence()
            .map { parseExtension(it) }
            .firstOrNull { it == "pdf" || it == "docx" || it == "doc" }
    }
}
