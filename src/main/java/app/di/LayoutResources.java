package app.di;

/**
 * The value equals the hex in the name: 0x7f0d0082 is 2131558530.
 */
public abstract class LayoutResources {

    public static int res_7f0d0082 = 2131558530;

    // The privacy sheet (layout privacy_dialog).
    public static int layoutMain = 2131558530;
}
