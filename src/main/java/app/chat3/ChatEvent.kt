package app.chat3

/** A local change to the chat turns: a send, its rollback or failure, a removal, a like. */
sealed interface ChatEvent
