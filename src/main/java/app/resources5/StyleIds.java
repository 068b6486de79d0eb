package app.resources5;

/**
 * These IDs are not final, so reads are never inlined as constants.
 */
public abstract class StyleIds {
    public static int style01 = 0x7f070cfa;

    public static int style02 = 0x7f070d00;

    public static int style03 = 0x7f070d01;

    public static int style04 = 0x7f070d0b;

    public static int style05 = 0x7f070d0c;

    public static int style06 = 0x7f070d13;
    /* The add-resource sheet's theme (a style: 0x7f14, held as DimenIds.dimen01 by number). */
    public static int addResourceSheet = com.fenvetra.tiangong.R.style.AddResourceSheet;
}
