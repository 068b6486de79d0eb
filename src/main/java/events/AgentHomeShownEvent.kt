package events

/** Posted when the agent home tab is shown with its input ready. */
class AgentHomeShownEvent
