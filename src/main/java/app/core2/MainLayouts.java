/*
 * Six static int fields, not final, that callers read by name rather than as literal numbers.
 */
package app.core2;

// Layout resource ids
public abstract class MainLayouts {

    public static int feed_core_view_3 = 2131558429;
    public static int feed_core_view_5 = 2131558448;
    public static int fragment_web_preview = 2131558572;
    public static int item_skill_field_multi = 2131558840;
    public static int feed_core_view_6 = 2131558846;
    public static int layout_agent_create = 2131558889;
}
