/*
 * Holds R.dimen ids, not pixel values, for the scheduled tasks card, artifact, section and
 * empty-state layouts, so every value must be resolved through Resources before it is used.
 * @JvmField turns each entry into a plain static field, so Java code reads it directly without a
 * getter.
 */
package app.scheduledtasks

import com.altavik.feature.scheduled_tasks.R

/** Dimension resources of the scheduled tasks list and editor. */
object TaskDimens {
    /**
     * Artifact padding and spacing are separate ids, so changing one leaves the other as it is.
     */
    @JvmField val artifactPadding: Int = R.dimen.scheduled_artifact_padding
    @JvmField val artifactSpacing: Int = R.dimen.scheduled_artifact_spacing
    @JvmField val cardPadding: Int = R.dimen.scheduled_card_padding
    @JvmField val cardSpacing: Int = R.dimen.scheduled_card_spacing
    /**
     * A text size; getDimensionPixelSize rounds it to whole pixels, while getDimension keeps the
     * fraction.
     */
    @JvmField val cardTitleTextSize: Int = R.dimen.scheduled_card_title_text_size
    @JvmField val cornerRadius: Int = R.dimen.scheduled_corner_radius
    /**
     * The emptyAction ids size one empty-state action: its elevation, height, icon, label gap,
     * spacing and text.
     */
    @JvmField val emptyActionElevation: Int = R.dimen.scheduled_empty_action_elevation
    @JvmField val emptyActionHeight: Int = R.dimen.scheduled_empty_action_height
    @JvmField val emptyActionIconSize: Int = R.dimen.scheduled_empty_action_icon_size
    @JvmField val emptyActionLabelMarginStart: Int = R.dimen.scheduled_empty_action_label_margin_start
    @JvmField val emptyActionSpacing: Int = R.dimen.scheduled_empty_action_spacing
    @JvmField val emptyActionTextSize: Int = R.dimen.scheduled_empty_action_text_size
    /**
     * Horizontal and top margins around the group of empty-state actions.
     */
    @JvmField val emptyActionsMarginHorizontal: Int = R.dimen.scheduled_empty_actions_margin_horizontal
    @JvmField val emptyActionsMarginTop: Int = R.dimen.scheduled_empty_actions_margin_top
    /**
     * Empty-state hint, icon, paddings and title; the two text sizes here belong to the hint and
     * the title.
     */
    @JvmField val emptyStateHintMarginTop: Int = R.dimen.scheduled_empty_state_hint_margin_top
    @JvmField val emptyStateHintTextSize: Int = R.dimen.scheduled_empty_state_hint_text_size
    @JvmField val emptyStateIconSize: Int = R.dimen.scheduled_empty_state_icon_size
    @JvmField val emptyStatePaddingBottom: Int = R.dimen.scheduled_empty_state_padding_bottom
    @JvmField val emptyStatePaddingTop: Int = R.dimen.scheduled_empty_state_padding_top
    @JvmField val emptyStateTitleMarginTop: Int = R.dimen.scheduled_empty_state_title_margin_top
    @JvmField val emptyStateTitleTextSize: Int = R.dimen.scheduled_empty_state_title_text_size
    @JvmField val hintTextSize: Int = R.dimen.scheduled_hint_text_size
    @JvmField val moreIconSize: Int = R.dimen.scheduled_more_icon_size
    @JvmField val noteBottomMargin: Int = R.dimen.scheduled_note_bottom_margin
    @JvmField val sectionHeaderBottomMargin: Int = R.dimen.scheduled_section_header_bottom_margin
    @JvmField val sectionHeaderTopMargin: Int = R.dimen.scheduled_section_header_top_margin
    /**
     * The section indicator's height and width are separate ids, so its shape is not fixed to a
     * square.
     */
    @JvmField val sectionIndicatorHeight: Int = R.dimen.scheduled_section_indicator_height
    @JvmField val sectionIndicatorWidth: Int = R.dimen.scheduled_section_indicator_width
    @JvmField val sectionTitleMarginStart: Int = R.dimen.scheduled_section_title_margin_start
    @JvmField val sectionTitleTextSize: Int = R.dimen.scheduled_section_title_text_size
}
