package app.res3;

public abstract class DimenResIds {
    /**
     * Gap between two rows of the agent mode switch sheet's model list.
     */
    public static int dimenId = R.dimen.agent_mode_switch_item_gap;
}
