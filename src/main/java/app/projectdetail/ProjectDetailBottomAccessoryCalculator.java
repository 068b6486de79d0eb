/*
 * Sizes and fades a bottom accessory, made of a task bar plus an optional OTA panel, from the chat
 * input's top offset; negative inputs are clamped to zero.
 */
package app.projectdetail;

import kotlin.ranges.RangesKt;

public abstract class ProjectDetailBottomAccessoryCalculator {

    public static final ProjectDetailBottomAccessoryLayout computeLayout(int chatInputTop, int taskBarHeight, int otaPanelHeight, boolean otaPanelVisible) {
        int safeChatInputTop = RangesKt.coerceAtLeast(chatInputTop, 0);
        int safeTaskBarHeight = RangesKt.coerceAtLeast(taskBarHeight, 0);
        int safeOtaPanelHeight = otaPanelVisible ? RangesKt.coerceAtLeast(otaPanelHeight, 0) : 0;
        int accessoryHeight = safeTaskBarHeight + safeOtaPanelHeight;
        boolean visible = accessoryHeight > 0;
        int visibleHeight = 0;
        float alpha = 0.0F;

        // The guard also prevents a division by zero when both heights are zero; in that case all
        // three outputs are zero.
        if (visible) {
            // The visible part shrinks as the chat input top offset grows, clamped to the accessory height.
            visibleHeight = accessoryHeight - safeChatInputTop;
            // Example: a task bar of 100, a visible panel of 50 and chatInputTop 30 give accessory
            // 150, visible 120 and alpha 0.8; with chatInputTop 200, visible is 0 and alpha is 0.
            visibleHeight = RangesKt.coerceIn(visibleHeight, 0, accessoryHeight);
            alpha = (float) visibleHeight / accessoryHeight;
        }

        int finalHeight = visible ? accessoryHeight : 0;
        return new ProjectDetailBottomAccessoryLayout(finalHeight, visibleHeight, alpha);
    }

}
