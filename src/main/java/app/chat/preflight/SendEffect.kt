package app.chat.preflight

/**
 * What the project screen shows when a send is turned away: nothing, a text, the balance dialog
 * for an office, or one of the fixed notices in ProjectDetailTrackers (a string resource).
 */
sealed interface SendEffect {
    data object None : SendEffect

    data class Message(val text: String) : SendEffect

    data class Dialog(val reason: String, val officeId: String) : SendEffect

    data class Tracker(val resId: Int) : SendEffect
}
