package status

import app.common.ids.ResourceIds

/**
 * Whether the toast for a project list message shows the success icon: only the messages that
 * confirm a finished action (favorite added or removed, project deleted or renamed) do.
 */
fun resolveIcon(messageRes: Int): Boolean {
    return messageRes == ResourceIds.Q1 || messageRes == ResourceIds.T1 ||
        messageRes == ResourceIds.w1 || messageRes == ResourceIds.D5
}
