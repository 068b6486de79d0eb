/*
 * Maps a ResourceFileType, or its name, to an icon resource id from FileIconRes. Explicit enum
 * cases are tried first. Types not listed fall back to the IMAGE, AUDIO, VIDEO and CODE sets, and
 * then to the default icon. Only GEN_DOC_CONVERT looks at urls, scanning them for a pdf, docx or
 * doc extension so the icon follows the converted file. Every other type ignores the urls and goes
 * through the plain mapping.
 */
package app.resource.fileicon

import com.cybetor.core.models.resource.ResourceFileType

import java.util.Locale

import vf.FileIconRes

object FileIconResolver {
    /**
     * The else branch means every input yields some resource id, so callers never lack an icon.
     */
    fun iconResFor(fileType: ResourceFileType): Int {
        return when (fileType) {
            ResourceFileType.PDF -> FileIconRes.pdf
            ResourceFileType.DOC,
            ResourceFileType.GEN_DOC,
            ResourceFileType.GEN_DOC_CONVERT -> FileIconRes.doc
            ResourceFileType.DOCX -> FileIconRes.docx
            ResourceFileType.XLS,
            ResourceFileType.GEN_EXCEL -> FileIconRes.xls
            ResourceFileType.XLSX -> FileIconRes.xlsx
            ResourceFileType.CSV -> FileIconRes.csv
            ResourceFileType.PPT,
            ResourceFileType.GEN_PPT -> FileIconRes.ppt
            ResourceFileType.PPTX -> FileIconRes.pptx
            ResourceFileType.GOOGLE_SLIDER,
            ResourceFileType.SLIDER -> FileIconRes.slides
            ResourceFileType.GEN_SKILL -> FileIconRes.skill
            ResourceFileType.WEBSITE -> FileIconRes.website
            ResourceFileType.LINK,
            ResourceFileType.WEBSITE_SEARCH,
            ResourceFileType.WEBSITE_URL,
            ResourceFileType.YOUTUBE_URL,
            ResourceFileType.BILIBILI_URL -> FileIconRes.link
            ResourceFileType.HTML -> FileIconRes.html
            ResourceFileType.GEN_PODCAST_SCRIPT -> FileIconRes.defaultFile
            ResourceFileType.GEN_POSTER -> FileIconRes.image
            ResourceFileType.MP3 -> FileIconRes.mp3
            ResourceFileType.SVG -> FileIconRes.svg
            ResourceFileType.JAVA -> FileIconRes.java
            ResourceFileType.PY -> FileIconRes.python
            ResourceFileType.PHP -> FileIconRes.php
            ResourceFileType.C,
            ResourceFileType.CPP -> FileIconRes.cpp
            ResourceFileType.TXT -> FileIconRes.txt
            ResourceFileType.MD,
            ResourceFileType.GEN_DOC_MD,
            ResourceFileType.MARK,
            ResourceFileType.MARKDOWN -> FileIconRes.markdown
            ResourceFileType.MERMAID,
            ResourceFileType.MMD,
            ResourceFileType.MIND_MAP -> FileIconRes.mindMap
            ResourceFileType.RAR -> FileIconRes.rar
            ResourceFileType.ZIP,
            ResourceFileType.TAR,
            ResourceFileType.SEVEN_Z -> FileIconRes.zip
            ResourceFileType.VOC -> FileIconRes.vocabulary
            ResourceFileType.ROOT,
            ResourceFileType.FOLDER -> FileIconRes.folder
            ResourceFileType.PROFESSIONAL -> FileIconRes.professional
            ResourceFileType.RECORDING -> FileIconRes.recording
            // Branches are tried in order, so a type named above keeps its own icon even if it is
            // also in one of the sets below. The set checks only reach types not listed
            // explicitly.
            ResourceFileType.UNKNOWN -> FileIconRes.defaultFile
            in ResourceFileType.IMAGE_FILES -> FileIconRes.image
            in ResourceFileType.AUDIO_FILES -> FileIconRes.audio
            in ResourceFileType.VIDEO_FILES -> FileIconRes.video
            in ResourceFileType.CODE_FILES -> FileIconRes.code
            else -> FileIconRes.defaultFile
        }
    }

    fun iconResForUrls(fileType: ResourceFileType, urls: List<String>): Int {
        if (fileType != ResourceFileType.GEN_DOC_CONVERT) return iconResFor(fileType)
        return when (findDocExtension(urls)) {
            "pdf" -> FileIconRes.pdf
            "docx" -> FileIconRes.docx
            else -> FileIconRes.doc
        }
    }

    /**
     * ResourceFileType.parse turns the name into an enum value, which then goes through the same
     * mapping as iconResFor.
     */
    fun iconResForName(fileType: String): Int {
        return iconResFor(ResourceFileType.parse(fileType))
    }

    /**
     * Returns the first url, in list order, whose extension is pdf, docx or doc. The sequence is
     * lazy, so later urls are not examined after a match. An empty list gives null.
     */
    private fun findDocExtension(urls: List<String>): String? {
        return urls.asSequence()
            .map { normalizeExtension(it) }
            .firstOrNull { it == "pdf" || it == "docx" || it == "doc" }
    }

    // Extension of the last path segment, without query or fragment; null when there is none.
    private fun normalizeExtension(raw: String): String? {
        val v = raw.trim()
        if (v.isBlank()) return null
        val cleaned = v
            .substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('/')
            .substringAfterLast('.', "")
            .lowercase(Locale.ROOT)
        // A segment with no dot, or one ending in a dot such as "file.", leaves a blank string,
        // which becomes null.
        return cleaned.ifBlank { null }
    }
}
