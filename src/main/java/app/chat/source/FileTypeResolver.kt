/*
 * Turns a resource's file type into an icon code from FileIconRes, and for converted documents it
 * also uses the source URLs. resolveResourceType is the entry point. Most types go straight
 * through the fixed table in typeCodeOf. GEN_DOC_CONVERT instead takes the first pdf, docx or doc
 * extension found among the URLs by findDocumentExtension, which reads each URL's extension with
 * fileExtensionOf. The object holds no state.
 */
package app.chat.source

import com.cybetor.core.models.resource.ResourceFileType
import vf.FileIconRes
import java.util.Locale

object FileTypeResolver {
    fun fileExtensionOf(url: String): String? {
        return url
            .trim()
            .takeIf { it.isNotBlank() }
            ?.substringBefore('?')
            ?.substringBefore('#')
            ?.substringAfterLast('/')
            ?.substringAfterLast('.', "")
            ?.lowercase(Locale.ROOT)
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * Checks the URLs lazily in order and stops at the first one whose extension is pdf, docx or
     * doc. It returns null when none matches, including for an empty list.
     */
    fun findDocumentExtension(sourceUrls: List<String>): String? {
        return sourceUrls.asSequence()
            .mapNotNull(::fileExtensionOf)
            .firstOrNull { it == "pdf" || it == "docx" || it == "doc" }
    }



    /**
     * Maps [ResourceFileType] to a [FileIconRes] constant.
     * For [ResourceFileType.GEN_SKILL] the icon depends on [isChineseLang].
     */
    fun typeCodeOf(fileType: ResourceFileType, isChineseLang: Boolean): Int = when (fileType) {
        ResourceFileType.PDF -> FileIconRes.pdf
        // GEN_DOC_CONVERT reaches this branch only when typeCodeOf is called directly, because
        // resolveResourceType handles it before consulting this table.
        ResourceFileType.DOC, ResourceFileType.GEN_DOC, ResourceFileType.GEN_DOC_CONVERT -> FileIconRes.doc
        ResourceFileType.DOCX -> FileIconRes.docx
        ResourceFileType.CSV -> FileIconRes.csv
        ResourceFileType.XLS, ResourceFileType.GEN_EXCEL -> FileIconRes.xls
        ResourceFileType.XLSX -> FileIconRes.xlsx
        ResourceFileType.PPT, ResourceFileType.GEN_PPT -> FileIconRes.ppt
        ResourceFileType.PPTX -> FileIconRes.pptx
        ResourceFileType.FOLDER -> FileIconRes.folder
        ResourceFileType.LINK, ResourceFileType.WEBSITE, ResourceFileType.WEBSITE_URL,
        ResourceFileType.WEBSITE_SEARCH, ResourceFileType.YOUTUBE_URL,
        ResourceFileType.BILIBILI_URL -> FileIconRes.link

        ResourceFileType.MARK, ResourceFileType.MD, ResourceFileType.GEN_DOC_MD,
        ResourceFileType.MARKDOWN -> FileIconRes.markdown

        ResourceFileType.WAV, ResourceFileType.OPUS, ResourceFileType.OGG, ResourceFileType.WEBM, ResourceFileType.RAW,
        ResourceFileType.FLAC, ResourceFileType.AMR, ResourceFileType.AWB, ResourceFileType.M4A,
        ResourceFileType.ASR, ResourceFileType.GEN_PODCAST -> FileIconRes.audio

        ResourceFileType.MP3 -> FileIconRes.mp3
        ResourceFileType.MP4, ResourceFileType.MOV -> FileIconRes.video
        ResourceFileType.JPG, ResourceFileType.JPEG, ResourceFileType.PNG,
        ResourceFileType.APNG, ResourceFileType.GIF, ResourceFileType.WEBP,
        ResourceFileType.BMP, ResourceFileType.GEN_POSTER -> FileIconRes.image

        ResourceFileType.SVG -> FileIconRes.svg
        ResourceFileType.TXT -> FileIconRes.txt
        ResourceFileType.HTML -> FileIconRes.html
        ResourceFileType.CPP -> FileIconRes.cpp
        ResourceFileType.JAVA -> FileIconRes.java
        ResourceFileType.PHP -> FileIconRes.php
        ResourceFileType.PY -> FileIconRes.python
        ResourceFileType.JS, ResourceFileType.CSS, ResourceFileType.JSON,
        ResourceFileType.TS, ResourceFileType.JSX, ResourceFileType.TSX,
        ResourceFileType.MERMAID, ResourceFileType.MMD -> FileIconRes.code

        ResourceFileType.ZIP -> FileIconRes.zip
        ResourceFileType.RAR -> FileIconRes.rar
        ResourceFileType.VOC -> FileIconRes.voc
        ResourceFileType.GOOGLE_SLIDER, ResourceFileType.SLIDER -> FileIconRes.slides
        ResourceFileType.ROOT -> FileIconRes.root
        ResourceFileType.PROFESSIONAL -> FileIconRes.professional
        ResourceFileType.RECORDING -> FileIconRes.recording
        ResourceFileType.GEN_SKILL -> FileIconRes.skill // the raw icons hold one skill icon for every language
        // Types without a dedicated icon fall back to the generic unknown icon.
        ResourceFileType.UNKNOWN, ResourceFileType.GEN_PODCAST_SCRIPT,
        ResourceFileType.C, ResourceFileType.RB, ResourceFileType.SWIFT,
        ResourceFileType.XML,
        ResourceFileType.YAML, ResourceFileType.YML, ResourceFileType.SH,
        ResourceFileType.DART, ResourceFileType.KOTLIN, ResourceFileType.GO,
        ResourceFileType.RS, ResourceFileType.IPYNB, ResourceFileType.MIND_MAP,
        ResourceFileType.TAR, ResourceFileType.SEVEN_Z -> FileIconRes.unknown
    }

    /** 根据 [fileType] 和 [sourceUrls] 推断出最合适的文件类型图标码。 */
    fun resolveResourceType(fileType: ResourceFileType, sourceUrls: List<String>, isChineseLang: Boolean): Int {
        // Only GEN_DOC_CONVERT consults the URLs, and every other type is decided by the table
        // alone.
        if (fileType != ResourceFileType.GEN_DOC_CONVERT) {
            return typeCodeOf(fileType, isChineseLang)
        }

        // For example, the URLs ["a.txt", "b.docx"] give the docx icon. When nothing matches pdf,
        // docx or doc, or the list is empty, the result falls back to the doc icon, which is the
        // same one typeCodeOf returns for this type.
        return when (findDocumentExtension(sourceUrls)) {
            "pdf" -> FileIconRes.pdf
            "docx" -> FileIconRes.docx
            else -> FileIconRes.doc
        }
    }
}
