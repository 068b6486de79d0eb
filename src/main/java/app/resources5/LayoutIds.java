package app.resources5;

/**
 * Layout IDs are non-final, so callers read them at runtime.
 */
public abstract class LayoutIds {
    public static int layout01 = 0x7f0d0089;

    public static int layout02 = 0x7f0d00fd;

    public static int layout03 = 0x7f0d00fe;

    public static int layout04 = 0x7f0d010c;

    public static int layout05 = 0x7f0d01a1;
    /* The add-resource text input sheet's layout (layout04 by number). */
    public static int resourceTextInput = com.fenvetra.tiangong.R.layout.add_resource_text_input;
}
