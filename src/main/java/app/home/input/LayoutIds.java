/*
 * Holds layout resource ids in non-final static fields: nine slot literals, six named aliases that
 * reuse slot values, and the skill label id taken from the R class.
 */
package app.home.input;

public abstract class LayoutIds {

    public static int layoutSlotA = 2131558501;
    public static int layoutSlotB = 2131558502;
    public static int layoutSlotC = 2131558567;
    public static int layoutSlotD = 2131558602;
    public static int layoutSlotE = 2131558603;
    public static int layoutSlotF = 2131558604;
    public static int layoutSlotG = 2131558605;

    public static int layoutSlotH = 2131558821;
    public static int layoutSlotI = 2131558842;
    /**
     * Each named id copies a slot literal rather than referencing it, so reassigning a slot leaves
     * its alias unchanged.
     */
    public static int chatPanel = 2131558501;
    public static int header = 2131558567;
    public static int inputBar = 2131558602;
    public static int itemCard = 2131558604;
    public static int messageCard = 2131558605;
    public static int titleBar = 2131558842;

    // The skill chip drawn into the input; res/layout/home_skill_label.xml.
    public static int skillLabel = com.fenvetra.tiangong.R.layout.home_skill_label;
}
