/*
 * Resolves a file-type string to an icon resource and draws that icon into an ImageView.
 * loadFileIcon reads night mode through isDarkMode and passes the raw type to getFileIconRes.
 * getFileIconRes normalizes and parses the type, then getIconResForType maps the parsed type to a
 * FileIconRes id. That resource is read as an SVG stream and shown as a PictureDrawable.
 */
package app.artifact.download2

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import app.landemex.LogRegistry
import com.cybetor.core.models.resource.ResourceFileType
import com.caverock.androidsvg.SVG
import vf.FileIconRes

/**
 * The type is normalized before it is parsed, and the id from getIconResForType is returned
 * unchanged; the logging below never alters it.
 */
internal fun getFileIconRes(fileType: String, darkMode: Boolean): Int {
    val normalizedFileType = ArtifactFileTypes.normalizeFileType(fileType)
    val parsed = ResourceFileType.parse(normalizedFileType)
    val res = getIconResForType(parsed, darkMode)
    // Logging applies only to raw types ending in skill, gen_skill or zip, compared without case,
    // so "Report.ZIP" is logged while "pdf" is not.
    if (fileType.endsWith("skill", ignoreCase = true) || fileType.endsWith("gen_skill", ignoreCase = true) || fileType.endsWith("zip", ignoreCase = true)) {
        // Only log when logging is switched on and at least one logger is registered
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            // The message records every stage (raw, normalized, parsed and final id), so a wrong
            // icon can be traced to the stage that produced it.
            val message = "event=artifact_download_list_icon_resolve rawFileType=$fileType normalizedFileType=$normalizedFileType parsedFileType=$parsed darkMode=$darkMode iconRes=$res"
            for (logger in LogRegistry.loggers()) {
                logger.d("ArtifactDownloadedFilesIcon", message, null)
            }
        }
    }
    return res
}

/**
 * Several types share one icon, for example every audio format except MP3; any parsed type not
 * listed falls to else and gets FileIconRes.unknown.
 */
internal fun getIconResForType(type: ResourceFileType, darkMode: Boolean): Int = when (type) {
    ResourceFileType.PDF -> FileIconRes.pdf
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
    ResourceFileType.LINK, ResourceFileType.WEBSITE, ResourceFileType.WEBSITE_URL, ResourceFileType.WEBSITE_SEARCH, ResourceFileType.YOUTUBE_URL, ResourceFileType.BILIBILI_URL -> FileIconRes.link
    ResourceFileType.MARK, ResourceFileType.MD, ResourceFileType.GEN_DOC_MD, ResourceFileType.MARKDOWN -> FileIconRes.markdown
    ResourceFileType.MP3 -> FileIconRes.mp3
    ResourceFileType.WAV, ResourceFileType.OPUS, ResourceFileType.OGG, ResourceFileType.WEBM, ResourceFileType.RAW, ResourceFileType.FLAC, ResourceFileType.AMR, ResourceFileType.AWB, ResourceFileType.M4A, ResourceFileType.ASR, ResourceFileType.GEN_PODCAST -> FileIconRes.audio
    ResourceFileType.MP4, ResourceFileType.MOV -> FileIconRes.video
    ResourceFileType.JPG, ResourceFileType.JPEG, ResourceFileType.PNG, ResourceFileType.APNG, ResourceFileType.GIF, ResourceFileType.WEBP, ResourceFileType.BMP, ResourceFileType.GEN_POSTER -> FileIconRes.image
    ResourceFileType.SVG -> FileIconRes.svg
    ResourceFileType.TXT -> FileIconRes.txt
    ResourceFileType.HTML -> FileIconRes.html
    ResourceFileType.CPP -> FileIconRes.cpp
    ResourceFileType.JAVA -> FileIconRes.java
    ResourceFileType.PHP -> FileIconRes.php
    ResourceFileType.PY -> FileIconRes.python
    ResourceFileType.C, ResourceFileType.RB, ResourceFileType.SWIFT, ResourceFileType.JS, ResourceFileType.CSS, ResourceFileType.JSON, ResourceFileType.TS, ResourceFileType.JSX, ResourceFileType.TSX, ResourceFileType.XML, ResourceFileType.YAML, ResourceFileType.YML, ResourceFileType.SH, ResourceFileType.DART, ResourceFileType.KOTLIN, ResourceFileType.GO, ResourceFileType.RS, ResourceFileType.IPYNB, ResourceFileType.MERMAID, ResourceFileType.MMD -> FileIconRes.code
    ResourceFileType.MIND_MAP -> FileIconRes.mindMap
    ResourceFileType.ZIP, ResourceFileType.TAR, ResourceFileType.SEVEN_Z -> FileIconRes.archive
    ResourceFileType.RAR -> FileIconRes.rar
    ResourceFileType.VOC -> FileIconRes.voc
    ResourceFileType.PROFESSIONAL -> FileIconRes.professional
    ResourceFileType.RECORDING -> FileIconRes.recording
    ResourceFileType.GEN_SKILL -> if (darkMode) FileIconRes.skill else FileIconRes.skill
    else -> FileIconRes.unknown
}

internal fun isDarkMode(resources: android.content.res.Resources): Boolean {
    // Infix and binds tighter than ==, so only the night bits are compared: a uiMode of 0x21
    // masked with 0x30 gives 0x20, which equals UI_MODE_NIGHT_YES.
    return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

internal fun ImageView.loadFileIcon(fileType: String) {
    // runCatching discards any failure, such as a missing resource or an SVG parse error, so the
    // view keeps the drawable it already had.
    runCatching {
        val resources = resources
        val darkMode = isDarkMode(resources)
        val resId = getFileIconRes(fileType, darkMode)
        // Each id from getFileIconRes must name a raw SVG resource; use closes the stream even if
        // parsing throws.
        val doc = resources.openRawResource(resId).use { input ->
            SVG.getFromInputStream(input)
        }
        // Dark mode is read once per call, so a later night-mode change shows only after
        // loadFileIcon runs again.
        setImageDrawable(PictureDrawable(doc.renderToPicture()))
    }
}
