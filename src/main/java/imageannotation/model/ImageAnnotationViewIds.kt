/*
 * Holds the view resource ids of the image annotation screens, one field per view. Each field name
 * is its resource name with the image_annotation_ prefix dropped and the rest in camel case; for
 * example, image_annotation_input_flow_view becomes inputFlowView. Keeping that match when adding
 * an id lets a reader go from either name to the other. The values are only ids, not views:
 * nothing here says which layout holds each view, so a lookup must run against an inflated layout
 * that contains it. @JvmField gives Java callers a static field with no getter.
 */
package imageannotation.model

import com.altavik.feature.image_annotation.R

/** View ids of the image annotation screens. */
object ImageAnnotationViewIds {
    /**
     * Fields are sorted by name with capitals ordered before lower case, which is why toolIcon
     * comes before toolbarRow; a new id fits in by the same rule.
     */
    @JvmField val actionRow: Int = R.id.image_annotation_action_row
    @JvmField val annotationEditor: Int = R.id.image_annotation_annotation_editor
    @JvmField val attachIcon: Int = R.id.image_annotation_attach_icon
    @JvmField val backgroundGradient: Int = R.id.image_annotation_background_gradient
    @JvmField val bottomRow: Int = R.id.image_annotation_bottom_row
    @JvmField val clearIcon: Int = R.id.image_annotation_clear_icon
    @JvmField val closeIcon: Int = R.id.image_annotation_close_icon
    @JvmField val contentFrame: Int = R.id.image_annotation_content_frame
    @JvmField val countText: Int = R.id.image_annotation_count_text
    @JvmField val emptyText: Int = R.id.image_annotation_empty_text
    @JvmField val errorText: Int = R.id.image_annotation_error_text
    @JvmField val fragmentContainer: Int = R.id.image_annotation_fragment_container
    @JvmField val header: Int = R.id.image_annotation_header
    @JvmField val headerIcon: Int = R.id.image_annotation_header_icon
    @JvmField val hintText: Int = R.id.image_annotation_hint_text
    @JvmField val inputFlowView: Int = R.id.image_annotation_input_flow_view
    @JvmField val inputFrame: Int = R.id.image_annotation_input_frame
    @JvmField val inputPanel: Int = R.id.image_annotation_input_panel
    @JvmField val inputRow: Int = R.id.image_annotation_input_row
    @JvmField val loadingRow: Int = R.id.image_annotation_loading_row
    @JvmField val loadingText: Int = R.id.image_annotation_loading_text
    @JvmField val optionsRow: Int = R.id.image_annotation_options_row
    @JvmField val overlayFrame: Int = R.id.image_annotation_overlay_frame
    @JvmField val panelFrame: Int = R.id.image_annotation_panel_frame
    @JvmField val photoFrame: Int = R.id.image_annotation_photo_frame
    @JvmField val photoView: Int = R.id.image_annotation_photo_view
    @JvmField val previewFrame: Int = R.id.image_annotation_preview_frame
    @JvmField val previewIcon: Int = R.id.image_annotation_preview_icon
    @JvmField val previewRow: Int = R.id.image_annotation_preview_row
    @JvmField val progressBar: Int = R.id.image_annotation_progress_bar
    @JvmField val sendIcon: Int = R.id.image_annotation_send_icon
    @JvmField val subtitleText: Int = R.id.image_annotation_subtitle_text
    @JvmField val titleRow: Int = R.id.image_annotation_title_row
    @JvmField val titleText: Int = R.id.image_annotation_title_text
    @JvmField val toolFrame: Int = R.id.image_annotation_tool_frame
    @JvmField val toolIcon: Int = R.id.image_annotation_tool_icon
    @JvmField val toolbarRow: Int = R.id.image_annotation_toolbar_row
    @JvmField val voiceIcon: Int = R.id.image_annotation_voice_icon
    @JvmField val voiceRow: Int = R.id.image_annotation_voice_row
    @JvmField val voiceText: Int = R.id.image_annotation_voice_text
    @JvmField val voiceWaveformView: Int = R.id.image_annotation_voice_waveform_view
}
