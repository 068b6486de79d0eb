package app.feedback2

/**
 * One-off events FeedbackViewModel sends to its screen.
 */
interface SignalEvent
