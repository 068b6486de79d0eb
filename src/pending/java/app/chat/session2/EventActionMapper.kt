package app.chat.session2

import app.chat3.ChatMode
import app.chat3.ChatV2PollEvent
import app.chat3.EventAction

/**
 * Mapper for chat event action handling. Converts chat events into appropriate actions like forward or ignore.
 */
class EventActionMapper {
    /**
     * Maps a chat event to its corresponding action based on the event's action.
     * 
     * @param event The chat event to map to an action
     * @return [EventAction] indicating how the event should be processed
     */
    fun mapEvent(event: ChatV2PollEvent): EventAction = when (event.action) {
        // The when has no else branch, so it must cover every ChatMode and a new mode will not
        // compile until it is mapped here.
        ChatMode.Chat -> EventAction.Forward(event)
        is ChatMode.Unknown -> EventAction.Ignore(UNKNOWN_ACTION_DESC)
    }

    companion object {
        /**
         * Unknown modes are ignored with this fixed reason rather than the raw action value.
         */
        private const val UNKNOWN_ACTION_DESC: String = "unknown_action"
    }
}
