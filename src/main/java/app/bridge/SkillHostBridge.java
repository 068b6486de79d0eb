/*
 * Contract for a host bridge: session start and stop, running and active queries, navigation and
 * share-dialog handling that return a boolean, and clearing state.
 */
package app.bridge;

import android.content.Context;

public interface SkillHostBridge {
    boolean isActive();
    void onSessionStart(Context ctx);
    void onSessionStop(Context ctx);
    boolean handleNavigation(Context ctx, DeeplinkRequest req);
    boolean handleDialog(Context ctx, InboundSharePayload payload);
    boolean isRunning();
    void clearState();
}
