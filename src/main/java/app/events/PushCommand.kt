package app.events

/**
 * A command delivered by push, posted on the EventBus; InAppPushHandler observes it. It carries
 * nothing that the app reads.
 */
class PushCommand
