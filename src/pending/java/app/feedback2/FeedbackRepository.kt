package app.feedback2

/**
 * api is a plain constructor parameter, not a stored property.
 */
class FeedbackRepository(
    api: FeedbackApi
)
