/*
 * Builds the PushTokenApi implementation from a given Retrofit instance.
 */
package app.api

import push.token.PushTokenApi
import retrofit2.Retrofit

object ServiceProvider {
    fun createService(retrofit: Retrofit): PushTokenApi {
        return retrofit.create(PushTokenApi::class.java)
    }
}
