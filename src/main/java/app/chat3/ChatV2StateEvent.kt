package app.chat3

/** A state the turns are restored to as a whole, such as the snapshot read back from the cache. */
sealed interface ChatV2StateEvent
