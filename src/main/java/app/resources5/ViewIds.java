/*
 * Holds view ids as public static int fields: nineteen numbered hex literals, then four named
 * fields taken from the generated R class. The numbered ids fall into two unbroken runs with a gap
 * between them. Each field is set on its own when the class initializes, and none is computed from
 * another.
 */
package app.resources5;

public abstract class ViewIds {
    /**
     * viewId01 to viewId04 run one apart, from 0x7f0a03f5 to 0x7f0a03f8.
     */
    public static int viewId01 = 0x7f0a03f5;

    public static int viewId02 = 0x7f0a03f6;

    public static int viewId03 = 0x7f0a03f7;

    public static int viewId04 = 0x7f0a03f8;

    /**
     * A second run starts here after the gap: viewId05 to viewId19 step by one from 0x7f0a094d, so
     * viewId19 is 0x7f0a094d + 14 = 0x7f0a095b.
     */
    public static int viewId05 = 0x7f0a094d;

    public static int viewId06 = 0x7f0a094e;

    public static int viewId07 = 0x7f0a094f;

    public static int viewId08 = 0x7f0a0950;

    public static int viewId09 = 0x7f0a0951;

    public static int viewId10 = 0x7f0a0952;

    public static int viewId11 = 0x7f0a0953;

    public static int viewId12 = 0x7f0a0954;

    public static int viewId13 = 0x7f0a0955;

    public static int viewId14 = 0x7f0a0956;

    public static int viewId15 = 0x7f0a0957;

    public static int viewId16 = 0x7f0a0958;

    public static int viewId17 = 0x7f0a0959;

    public static int viewId18 = 0x7f0a095a;

    public static int viewId19 = 0x7f0a095b;
    /* Names the add-resource text input sheet reads; the numbers above hold through res/values/public_features_add_resource.xml. */
    public static int cancel = com.fenvetra.tiangong.R.id.add_resource_text_cancel;
    public static int clear = com.fenvetra.tiangong.R.id.add_resource_text_clear;
    public static int confirm = com.fenvetra.tiangong.R.id.add_resource_text_confirm;
    public static int input = com.fenvetra.tiangong.R.id.add_resource_text_input;
}
