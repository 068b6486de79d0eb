package app.resids;

/**
 * These fields are not final, so values are read at runtime rather than inlined.
 */
public abstract class LayoutIds {
    public static int layoutId1 = 2131558539;
    public static int layoutId2 = 2131558540;
    public static int layoutId3 = 2131558661;
    public static int layoutId4 = 2131558662;

    /* The template selector's detail sheet and text row. */
    public static int templateDetail = com.fenvetra.tiangong.R.layout.template_detail;
    public static int templateText = com.fenvetra.tiangong.R.layout.template_text;

    /* The template selector sheet and its grid card. */
    public static int templateList = com.fenvetra.tiangong.R.layout.fragment_template_list;
    public static int templateItem = com.fenvetra.tiangong.R.layout.template_item;
}
