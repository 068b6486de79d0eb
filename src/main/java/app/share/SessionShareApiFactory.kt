/*
 * Builds the SessionShareApi implementation from a Retrofit instance the caller supplies.
 */
package app.share

import retrofit2.Retrofit

object SessionShareApiFactory {

    fun createApi(retrofit: Retrofit): SessionShareApi =
        retrofit.create(SessionShareApi::class.java)
}
