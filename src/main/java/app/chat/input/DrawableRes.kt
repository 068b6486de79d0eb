/*
 * Re-exports drawable ids from the generated R class under one object, so views reach them by a
 * camelCase or snake_case name here rather than through R. Each entry is a const val holding the R
 * id itself, so the id is inlined where it is used, and a renamed drawable must be renamed here
 * too.
 */
package app.chat.input

import com.fenvetra.tiangong.R

/**
 * Drawable resource ids the views read by name: shapes, icons and the loading GIFs in res/drawable,
 * file-type icons in res/values/drawables_core.xml.
 */
object DrawableRes {
    /**
     * Placeholder for the annotation badge and background for the annotation chip.
     */
    const val annotationBadgePlaceholder = R.drawable.annotation_badge_placeholder
    const val annotationChipBackground = R.drawable.annotation_chip_background
    /**
     * Drawable shown for an attachment's progress.
     */
    const val attachment_progress = R.drawable.attachment_progress
    const val referenceChipBackground = R.drawable.reference_chip_background
    /**
     * One background for each state of the voice target: plain, cancel selected and send selected.
     */
    const val voice_target_background = R.drawable.voice_target_background
    const val voice_target_cancel_selected_background = R.drawable.voice_target_cancel_selected_background
    const val voice_target_send_selected_background = R.drawable.voice_target_send_selected_background
    /**
     * Background and icon for the back-to-top button.
     */
    const val backToTopBackground = R.drawable.back_to_top_background
    const val backToTopIcon = R.drawable.back_to_top_icon
    /**
     * Pause and play icons, the speed popup's background and the video frame's background.
     */
    const val icPause = R.drawable.ic_pause
    const val icPlay = R.drawable.ic_play
    const val speedPopupBackground = R.drawable.speed_popup_background
    const val videoFrameBackground = R.drawable.video_frame_background
    /**
     * File-type icons, each R.drawable.ic_file_* under the same name; the name after ic_file_
     * gives the type or kind of file it is drawn for.
     */
    const val ic_file_pdf = R.drawable.ic_file_pdf
    const val ic_file_doc = R.drawable.ic_file_doc
    const val ic_file_docx = R.drawable.ic_file_docx
    const val ic_file_markdown = R.drawable.ic_file_markdown
    const val ic_file_txt = R.drawable.ic_file_txt
    const val ic_file_ppt = R.drawable.ic_file_ppt
    const val ic_file_pptx = R.drawable.ic_file_pptx
    const val ic_file_xls = R.drawable.ic_file_xls
    const val ic_file_xlsx = R.drawable.ic_file_xlsx
    const val ic_file_csv = R.drawable.ic_file_csv
    const val ic_file_slides = R.drawable.ic_file_slides
    const val ic_file_image = R.drawable.ic_file_image
    const val ic_file_svg = R.drawable.ic_file_svg
    const val ic_file_zip = R.drawable.ic_file_zip
    const val ic_file_rar = R.drawable.ic_file_rar
    const val ic_file_mp3 = R.drawable.ic_file_mp3
    const val ic_file_audio = R.drawable.ic_file_audio
    const val ic_file_html = R.drawable.ic_file_html
    const val ic_file_code = R.drawable.ic_file_code
    const val ic_file_python = R.drawable.ic_file_python
    const val ic_file_java = R.drawable.ic_file_java
    const val ic_file_cpp = R.drawable.ic_file_cpp
    const val ic_file_php = R.drawable.ic_file_php
    const val ic_file_link = R.drawable.ic_file_link
    const val ic_file_website = R.drawable.ic_file_website
    const val ic_file_professional = R.drawable.ic_file_professional
    const val ic_file_folder = R.drawable.ic_file_folder
    const val ic_file_voice = R.drawable.ic_file_voice
    const val ic_file_video = R.drawable.ic_file_video
    const val ic_file_default = R.drawable.ic_file_default
    /** Loading spinner for dark mode. */
    const val a = R.drawable.loading_dark
    /** Loading spinner for light mode. */
    const val b = R.drawable.loading_light
}
