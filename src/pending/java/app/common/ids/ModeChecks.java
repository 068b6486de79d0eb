/*
 * Tests whether an integer equals any of the four mode ids held in ResourceIds.
 */
package app.common.ids;

public abstract class ModeChecks {

    public static final boolean isSupportedMode(int i) {
        return i == ResourceIds.primaryModeId || i == ResourceIds.secondaryModeId || i == ResourceIds.tertiaryModeId || i == ResourceIds.quaternaryModeId;
    }
}
