/*
 * Gathers the raw-resource IDs of the file-type SVG icons into one object, so callers choose an
 * icon by property name instead of using R.raw directly.
 */
package vf

import com.fenvetra.tiangong.R

/**
 * Raw SVG icons of the file types (res/raw/features_file_icon_*.svg), read by the file icon
 * resolvers and loaded with the SVG loader.
 */
object FileIconRes {
    /**
     * Each value is an Android resource ID, not the SVG data, so it must still be opened through
     * Resources before it can be drawn.
     */
    val archive: Int = R.raw.features_file_icon_archive
    val audio: Int = R.raw.features_file_icon_audio
    val code: Int = R.raw.features_file_icon_code
    val cpp: Int = R.raw.features_file_icon_cpp
    val csv: Int = R.raw.features_file_icon_csv
    /**
     * defaultFile and unknown point to two separate raw resources, and the caller decides which of
     * them to use.
     */
    val defaultFile: Int = R.raw.features_file_icon_default_file
    val doc: Int = R.raw.features_file_icon_doc
    val docx: Int = R.raw.features_file_icon_docx
    val folder: Int = R.raw.features_file_icon_folder
    val html: Int = R.raw.features_file_icon_html
    val image: Int = R.raw.features_file_icon_image
    val java: Int = R.raw.features_file_icon_java
    val link: Int = R.raw.features_file_icon_link
    val markdown: Int = R.raw.features_file_icon_markdown
    val mindMap: Int = R.raw.features_file_icon_mind_map
    /**
     * mp3 has its own resource apart from audio, just as docx, pptx and xlsx have their own apart
     * from doc, ppt and xls.
     */
    val mp3: Int = R.raw.features_file_icon_mp3
    val pdf: Int = R.raw.features_file_icon_pdf
    val php: Int = R.raw.features_file_icon_php
    val ppt: Int = R.raw.features_file_icon_ppt
    val pptx: Int = R.raw.features_file_icon_pptx
    val professional: Int = R.raw.features_file_icon_professional
    val python: Int = R.raw.features_file_icon_python
    val rar: Int = R.raw.features_file_icon_rar
    val recording: Int = R.raw.features_file_icon_recording
    val root: Int = R.raw.features_file_icon_root
    val skill: Int = R.raw.features_file_icon_skill
    val slides: Int = R.raw.features_file_icon_slides
    val svg: Int = R.raw.features_file_icon_svg
    val txt: Int = R.raw.features_file_icon_txt
    val unknown: Int = R.raw.features_file_icon_unknown
    val video: Int = R.raw.features_file_icon_video
    /**
     * voc and vocabulary are likewise two separate resources.
     */
    val voc: Int = R.raw.features_file_icon_voc
    val vocabulary: Int = R.raw.features_file_icon_vocabulary
    val website: Int = R.raw.features_file_icon_website
    val xls: Int = R.raw.features_file_icon_xls
    val xlsx: Int = R.raw.features_file_icon_xlsx
    val zip: Int = R.raw.features_file_icon_zip
}
