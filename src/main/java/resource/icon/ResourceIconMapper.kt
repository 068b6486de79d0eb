/*
 * Maps each ResourceFileType to a FileIconRes drawable id with a when expression that has no else
 * branch, so the file compiles only while every enum constant is listed, and a new constant must
 * be mapped here. Broad families share one icon, and a few members of a family get their own.
 */
package resource.icon

import com.cybetor.core.models.resource.ResourceFileType
import vf.FileIconRes

/**
 * 统一"资源文件类型 → 图标资源 ID"映射。
 *
 * GEN_POSTER、GEN_PODCAST_SCRIPT 与 [ResourceFileType.UNKNOWN] 使用通用占位图。
 */
fun ResourceFileType.iconResId(): Int = when (this) {
    ResourceFileType.PDF -> FileIconRes.pdf
    // Generated and converted documents share the plain DOC icon, while DOCX has its own.
    ResourceFileType.DOC, ResourceFileType.GEN_DOC, ResourceFileType.GEN_DOC_CONVERT -> FileIconRes.doc
    ResourceFileType.DOCX -> FileIconRes.docx
    ResourceFileType.CSV -> FileIconRes.csv
    ResourceFileType.XLS, ResourceFileType.GEN_EXCEL -> FileIconRes.xls
    ResourceFileType.XLSX -> FileIconRes.xlsx
    ResourceFileType.PPT, ResourceFileType.GEN_PPT -> FileIconRes.ppt
    ResourceFileType.PPTX -> FileIconRes.pptx
    ResourceFileType.GOOGLE_SLIDER, ResourceFileType.SLIDER -> FileIconRes.slides
    ResourceFileType.FOLDER -> FileIconRes.folder
    ResourceFileType.ROOT -> FileIconRes.root
    // Every web and video-link type uses the link icon, so a YouTube URL does not get the video
    // icon.
    ResourceFileType.LINK,
    ResourceFileType.WEBSITE,
    ResourceFileType.WEBSITE_URL,
    ResourceFileType.WEBSITE_SEARCH,
    ResourceFileType.YOUTUBE_URL,
    ResourceFileType.BILIBILI_URL -> FileIconRes.link
    ResourceFileType.HTML -> FileIconRes.html
    // Markdown variants, including generated markdown documents, share one icon.
    ResourceFileType.MARK,
    ResourceFileType.MD,
    ResourceFileType.GEN_DOC_MD,
    ResourceFileType.MARKDOWN -> FileIconRes.markdown
    ResourceFileType.MP3 -> FileIconRes.mp3
    // MP3 has its own icon, and GEN_PODCAST counts as audio while GEN_PODCAST_SCRIPT falls to the
    // default icon.
    ResourceFileType.WAV,
    ResourceFileType.OPUS,
    ResourceFileType.OGG,
    ResourceFileType.WEBM,
    ResourceFileType.RAW,
    ResourceFileType.FLAC,
    ResourceFileType.AMR,
    ResourceFileType.AWB,
    ResourceFileType.M4A,
    ResourceFileType.ASR,
    ResourceFileType.GEN_PODCAST -> FileIconRes.audio
    ResourceFileType.MP4, ResourceFileType.MOV -> FileIconRes.video
    // Raster formats share the image icon, while SVG is mapped separately to its own icon.
    ResourceFileType.JPG,
    ResourceFileType.JPEG,
    ResourceFileType.PNG,
    ResourceFileType.GIF,
    ResourceFileType.BMP,
    ResourceFileType.WEBP,
    ResourceFileType.APNG -> FileIconRes.image
    ResourceFileType.SVG -> FileIconRes.svg
    ResourceFileType.TXT -> FileIconRes.txt
    // JSON, XML and YAML count as code here rather than plain text, while JAVA, PHP and PY have
    // dedicated icons.
    ResourceFileType.C,
    ResourceFileType.CPP,
    ResourceFileType.SWIFT,
    ResourceFileType.RB,
    ResourceFileType.JS,
    ResourceFileType.TS,
    ResourceFileType.JSX,
    ResourceFileType.TSX,
    ResourceFileType.CSS,
    ResourceFileType.JSON,
    ResourceFileType.XML,
    ResourceFileType.YAML,
    ResourceFileType.YML,
    ResourceFileType.SH,
    ResourceFileType.DART,
    ResourceFileType.KOTLIN,
    ResourceFileType.GO,
    ResourceFileType.RS,
    ResourceFileType.IPYNB -> FileIconRes.code
    ResourceFileType.JAVA -> FileIconRes.java
    ResourceFileType.PHP -> FileIconRes.php
    ResourceFileType.PY -> FileIconRes.python
    // Diagram sources and mind maps share the mind map icon.
    ResourceFileType.MERMAID, ResourceFileType.MMD, ResourceFileType.MIND_MAP -> FileIconRes.mindMap
    // RAR is kept out of the shared archive icon.
    ResourceFileType.ZIP,
    ResourceFileType.TAR,
    ResourceFileType.SEVEN_Z -> FileIconRes.archive
    ResourceFileType.RAR -> FileIconRes.rar
    ResourceFileType.VOC -> FileIconRes.voc
    ResourceFileType.RECORDING -> FileIconRes.recording
    ResourceFileType.PROFESSIONAL -> FileIconRes.professional
    ResourceFileType.GEN_SKILL -> FileIconRes.skill
    // These types and UNKNOWN fall back to the generic placeholder.
    ResourceFileType.GEN_POSTER,
    ResourceFileType.GEN_PODCAST_SCRIPT,
    ResourceFileType.UNKNOWN -> FileIconRes.defaultFile
}
