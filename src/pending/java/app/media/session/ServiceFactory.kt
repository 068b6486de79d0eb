/*
 * Builds a FeedbackApi by passing its class to the b method of the given y_2.
 */
package app.media.session

import app.feedback2.FeedbackApi
import m00.y_2

object ServiceFactory {
    fun createService(retrofit: y_2): FeedbackApi {
        return retrofit.b(FeedbackApi::class.java)
    }
}
