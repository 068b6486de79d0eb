package events

/** Asks the agent home to report its content state to its result listener again. */
class HomeContentEvent
