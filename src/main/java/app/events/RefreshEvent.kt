package app.events

/**
 * Posted on the event bus to ask the benefit service to fetch the user's benefits again.
 */
class RefreshEvent
