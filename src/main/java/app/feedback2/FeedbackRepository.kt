/*
 * Declares a repository type built only from a FeedbackApi, passed through an internal
 * constructor.
 */
package app.feedback2

import app.state.FeedbackApi

class FeedbackRepository internal constructor(
    api: FeedbackApi
)
