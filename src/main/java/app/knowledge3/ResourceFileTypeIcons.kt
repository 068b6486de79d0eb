/*
 * Maps each ResourceFileType to the drawable id used as its list icon, folding related types onto
 * shared icons: generated variants follow their base format, and spreadsheets, slides, audio,
 * images, web links and source or diagram formats each share one icon. The when has no else
 * branch, so a new ResourceFileType constant stops compilation until it is given an icon here.
 */
package app.knowledge3

import com.cybetor.core.models.resource.ResourceFileType
import vf.FileIconRes

fun ResourceFileType.getIconRes(): Int = when (this) {
    ResourceFileType.PDF -> FileIconRes.pdf
    // Generated documents, converted ones included, show the plain doc icon rather than the docx
    // one.
    ResourceFileType.DOC, ResourceFileType.GEN_DOC, ResourceFileType.GEN_DOC_CONVERT -> FileIconRes.doc
    ResourceFileType.DOCX -> FileIconRes.docx
    ResourceFileType.CSV -> FileIconRes.csv
    ResourceFileType.XLS, ResourceFileType.GEN_EXCEL -> FileIconRes.xls
    ResourceFileType.XLSX -> FileIconRes.xlsx
    ResourceFileType.PPT, ResourceFileType.GEN_PPT -> FileIconRes.ppt
    ResourceFileType.PPTX -> FileIconRes.pptx
    // Both slide types share one icon that is separate from the ppt and pptx icons.
    ResourceFileType.GOOGLE_SLIDER, ResourceFileType.SLIDER -> FileIconRes.slides
    ResourceFileType.FOLDER -> FileIconRes.folder
    ResourceFileType.ROOT -> FileIconRes.root
    // Every URL-like type, video site links included, shows the link icon rather than the audio or
    // video one.
    ResourceFileType.LINK, ResourceFileType.HTML, ResourceFileType.WEBSITE,
    ResourceFileType.WEBSITE_URL, ResourceFileType.WEBSITE_SEARCH,
    ResourceFileType.YOUTUBE_URL, ResourceFileType.BILIBILI_URL -> FileIconRes.link
    ResourceFileType.MARK, ResourceFileType.MD, ResourceFileType.GEN_DOC_MD, ResourceFileType.MARKDOWN -> FileIconRes.markdown
    ResourceFileType.MP3 -> FileIconRes.mp3
    // Generated podcasts count as audio, while GEN_PODCAST_SCRIPT at the end falls back to the
    // unknown icon.
    ResourceFileType.WAV, ResourceFileType.OPUS, ResourceFileType.OGG, ResourceFileType.WEBM,
    ResourceFileType.RAW, ResourceFileType.FLAC, ResourceFileType.AMR, ResourceFileType.AWB,
    ResourceFileType.M4A, ResourceFileType.ASR, ResourceFileType.GEN_PODCAST -> FileIconRes.audio
    ResourceFileType.MP4, ResourceFileType.MOV -> FileIconRes.video
    ResourceFileType.JPG, ResourceFileType.JPEG, ResourceFileType.PNG, ResourceFileType.APNG,
    ResourceFileType.GIF, ResourceFileType.WEBP, ResourceFileType.BMP, ResourceFileType.GEN_POSTER -> FileIconRes.image
    ResourceFileType.SVG -> FileIconRes.svg
    ResourceFileType.TXT -> FileIconRes.txt
    ResourceFileType.CPP -> FileIconRes.cpp
    ResourceFileType.JAVA -> FileIconRes.java
    ResourceFileType.PHP -> FileIconRes.php
    ResourceFileType.PY -> FileIconRes.python
    // Diagram sources such as MERMAID, MMD and MIND_MAP also use the generic code icon.
    ResourceFileType.C, ResourceFileType.RB, ResourceFileType.SWIFT, ResourceFileType.JS,
    ResourceFileType.CSS, ResourceFileType.JSON, ResourceFileType.TS, ResourceFileType.JSX,
    ResourceFileType.TSX, ResourceFileType.XML, ResourceFileType.YAML, ResourceFileType.YML,
    ResourceFileType.SH, ResourceFileType.DART, ResourceFileType.KOTLIN, ResourceFileType.GO,
    ResourceFileType.RS, ResourceFileType.IPYNB, ResourceFileType.MERMAID, ResourceFileType.MMD,
    ResourceFileType.MIND_MAP -> FileIconRes.code
    ResourceFileType.ZIP, ResourceFileType.TAR, ResourceFileType.SEVEN_Z -> FileIconRes.archive
    ResourceFileType.RAR -> FileIconRes.rar
    ResourceFileType.VOC -> FileIconRes.voc
    ResourceFileType.RECORDING -> FileIconRes.recording
    ResourceFileType.PROFESSIONAL -> FileIconRes.professional
    ResourceFileType.GEN_SKILL -> FileIconRes.skill
    ResourceFileType.UNKNOWN, ResourceFileType.GEN_PODCAST_SCRIPT -> FileIconRes.unknown
}
