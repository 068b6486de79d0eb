package app.res2;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class DimenIds {
    public static int skillLabelMaxWidth = app.ui.R.dimen.skill_label_max_width;
    public static int headerSpacerExtra = com.fenvetra.tiangong.R.dimen.features_official_header_spacer_extra;
}
