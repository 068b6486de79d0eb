/*
 * Builds the FeedbackApi implementation from a configured Retrofit instance.
 */
package app.state

import retrofit2.Retrofit

internal object FeedbackApiFactory {

  fun create(retrofit: Retrofit): FeedbackApi = retrofit.create(FeedbackApi::class.java)
}
