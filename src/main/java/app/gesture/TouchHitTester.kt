/*
 * Maps a touch point to a voice-input target using the send and cancel rectangles in TargetBounds.
 * It then turns that target and a cancelling flag into a project action, so hitTest runs first and
 * its result goes to resolveAction.
 */
package app.gesture

object TouchHitTester {
    fun hitTest(x: Int, y: Int, bounds: TargetBounds): VoiceInputTarget {
        if (!bounds.isValid) {
            return VoiceInputTarget.NONE
        }

        // Edges count as inside, and send is tested before cancel, so a point inside both
        // rectangles yields SEND.
        if (bounds.sendLeft <= x && x <= bounds.sendRight &&
            bounds.sendTop <= y && y <= bounds.sendBottom
        ) {
            return VoiceInputTarget.SEND
        }

        if (bounds.cancelLeft <= x && x <= bounds.cancelRight &&
            bounds.cancelTop <= y && y <= bounds.cancelBottom
        ) {
            return VoiceInputTarget.CANCEL
        }

        return VoiceInputTarget.NONE
    }

    fun resolveAction(target: VoiceInputTarget, isCancelling: Boolean): ProjectDetailAction {
        // The flag overrides the target: a point over send still gives CANCEL while isCancelling
        // is true, and NONE gives TRANSCRIBE.
        if (isCancelling) {
            return ProjectDetailAction.CANCEL
        }

        return when (target) {
            VoiceInputTarget.CANCEL -> ProjectDetailAction.CANCEL
            VoiceInputTarget.SEND -> ProjectDetailAction.SEND
            VoiceInputTarget.NONE -> ProjectDetailAction.TRANSCRIBE
        }
    }
}
