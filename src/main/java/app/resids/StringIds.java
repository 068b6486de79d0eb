/*
 * Holds fourteen fixed numeric ids followed by eleven ids read from R.dimen for the template
 * detail sheet. The second group refers to dimension resources, not strings, whatever the class
 * name suggests. None of the fields is final, so a reassignment at run time changes the value seen
 * by every later reader.
 */
package app.resids;

public abstract class StringIds {
    public static int stringId1 = 2131169390;
    public static int stringId2 = 2131169402;
    public static int stringId3 = 2131169406;
    public static int stringId4 = 2131169408;
    public static int stringId5 = 2131169409;
    public static int stringId6 = 2131169411;
    public static int stringId7 = 2131169418;
    public static int stringId8 = 2131169419;
    public static int stringId9 = 2131169420;
    public static int stringId10 = 2131169421;
    public static int stringId11 = 2131169432;
    public static int stringId12 = 2131169440;
    public static int stringId13 = 2131169446;
    public static int stringId14 = 2131169447;

    /* Sizes of the template detail sheet (res/values/dimens_features_template.xml). */
    public static int tagTextSize = com.fenvetra.tiangong.R.dimen.template_tag_text_size;
    /**
     * Together with tagTextSize, these entries size the tag chips: corner rounding plus horizontal
     * and vertical padding.
     */
    public static int tagCornerRadius = com.fenvetra.tiangong.R.dimen.template_tag_corner_radius;
    public static int tagHorizontalPadding = com.fenvetra.tiangong.R.dimen.template_tag_horizontal_padding;
    public static int tagVerticalPadding = com.fenvetra.tiangong.R.dimen.template_tag_vertical_padding;
    /**
     * Corner radii for the document and preview areas, followed by the width of the stroke drawn
     * around the preview.
     */
    public static int documentCornerRadius = com.fenvetra.tiangong.R.dimen.template_document_corner_radius;
    public static int previewCornerRadius = com.fenvetra.tiangong.R.dimen.template_preview_corner_radius;
    public static int previewStrokeWidth = com.fenvetra.tiangong.R.dimen.template_preview_stroke_width;
    /**
     * Page indicator sizes: a separate width for the active dot, a common dot size and the gap
     * between dots.
     */
    public static int indicatorActiveWidth = com.fenvetra.tiangong.R.dimen.template_indicator_active_width;
    public static int indicatorSize = com.fenvetra.tiangong.R.dimen.template_indicator_size;
    public static int indicatorSpacing = com.fenvetra.tiangong.R.dimen.template_indicator_spacing;
    /**
     * A minimum height for the bottom spacer view of the detail layout.
     */
    public static int bottomSpacerMinHeight = com.fenvetra.tiangong.R.dimen.template_bottom_spacer_min_height;
}
